/*
 * Collects HTTP endpoint paths and response field names as interface constants, which Java makes
 * implicitly public, static and final. RequestMethod holds relative paths such as
 * "user/login.action" that read as suffixes of BASE_URL, which ends in a slash. BASE_WEBURL does
 * not end in a slash, so joining it with a path needs a separator. ObjectName lists response field
 * names; ArrayName and ValueName declare nothing.
 */
package com.system.xnine.core;

public interface RequestConst {

	public interface Key {

		/**
		 * Field name "list" used to read a board list.
		 */
		public static final String BOARDLIST = "list";
	}

	public String BASE_URL = "http://api.gizwits.com/app/devicesseed/";
	public String LOG_URL = "http://log.example/log.php";
	public String BASE_WEBURL = "http://api.gizwits.com/app/devices";

	public static interface RequestMethod {
		public String REGISTER = "user/register.action";

		public String LOGIN = "user/login.action";

		/**
		 * FRUITSTATUS and FRUITALL have the same path, so both resolve to one endpoint.
		 */
		public String FRUITSTATUS = "myfruits/list.action";

		public String MINEINFO = "user/myinfo.action";

		public String EDIT = "user/updatemyinfo.action";

		public String UPDATEPWD = "user/updatePassword.action";

		public String FRUITALL = "myfruits/list.action";

		public String DISPATCH = "myfruits/dispatching.action";

		public String ADDRESSLIST = "address/list.action";

		public String MODADDRESS = "address/update.action";

		public String DELADDRESS = "address/delete.action";

		public String ADDADDRESS = "address/add.action";

		public String FEEDBACK = "feedback/add.action";

		public String UPLOAD_AVATOR = "user/uploadpic.action";

		public String FRIENDS_LIST = "friends/listfriends.action";

		public String RETURN_GOODS = "goods/cancel.action";

		public String WELFARE_BANNER_LIST = "welfare/bannerList.action";
		
		public String WELFARE_CLICK_BANNER = "welfare/clickBanner.action";
		
		public String WINNER_LIST = "welfare/winUser.action";
		
		public String ZHONGMENG_INFO = "welfare/freePlantDream.action";
		
		public String ZHONGMENG_COMMIT = "welfare/subDream.action";
		
		public String ZHONGMENG_HISTORY = "welfare/userDreams.action";
		
		public String BAIJIA_MODIFY_PIC = "welfare/modifypic.action";
		
		public String BAIJIA_MODIFY_NAME = "welfare/modifysign.action";
		
		public String BAIJIA_INFO = "welfare/baijiafaninfo.action";
		
		public String BAIJIA_QITAO_TO_FRIEDN = "welfare/beg.action";
		
		public String DAZHUAN_COUNT = "welfare/wheeltimes.action";
		
		public String DAZHUAN_CHOUJIANG = "welfare/wheelraffle.action";
		
		public String YAOQIAN_COUNT = "welfare/cashcowtimes.action";
		
		public String YAOQIAN_CHOUJIANG = "welfare/cashcowraffle.action";
		
		public String MONTH_DREAM = "welfare/monthDream.action";
	}

	public static interface ObjectName {

		/**
		 * Even without modifiers, interface fields like MESSAGE, CODE and STATUS are public static
		 * final, just like DATA and REQUEST.
		 */
		final String MESSAGE = "message";

		final String CODE = "code";

		final String STATUS = "status";

		public static final String DATA = "data";

		public static final String REQUEST = "request";

	}

	public static interface ArrayName {

	}

	public static interface ValueName {

	}
}
