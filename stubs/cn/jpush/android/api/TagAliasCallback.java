package cn.jpush.android.api;

import java.util.Set;

/**
 * Stand-in for the JPush push service client: the answer to JPushInterface.setAliasAndTags.
 */
public interface TagAliasCallback {

	void gotResult(int responseCode, String alias, Set<String> tags);
}
