/*
 * Lets the user edit up to five phone numbers stored on the connected host device and mark each
 * one as a phone-call or SMS alert. On start it sends a query order, and the device's reply,
 * handled in didReceiveData, is parsed by setNum to fill the input boxes and the per-slot type
 * fields. Clicking a phone or SMS image sets that slot's type, saves it to shared preferences and
 * redraws both images through setImages. The finish button checks with checkData that every
 * non-empty number has a type, then sends the string built by getOrders and closes the screen.
 */
package com.system.xnine.devicemodel;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.daltavio.xnineus.R;
import com.system.xnine.XNineApplication;
import com.system.xnine.base.BaseActivity;
import com.system.xnine.manager.DeviceManager;
import com.system.xnine.util.EncodeUtil;
import com.system.xnine.util.Logger;
import com.system.xnine.util.SharedPrefUtil;
import com.system.xnine.util.UIUtil;
import com.xtremeprog.xpgconnect.XPGWifiDevice;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 保存电话号码
 *
 */
public class SavePhoneActivity extends BaseActivity {
    /**
     * Log tag used when printing the decoded reply in didReceiveData.
     */
    private static final String TAG = "SavePhoneActivity";
    // 返回按钮
    private ImageView vBack;
    /**
     * Unlike vBack, this button validates the numbers and sends them to the device before closing.
     */
    private ImageView vFinish;

    // 第一个电话号码编辑框
    private EditText vInputOne;
    // 第二个电话号码编辑框
    private EditText vInputTwo;
    // 第三个电话号码编辑框
    private EditText vInputThree;
    // 第四个电话号码编辑框
    private EditText vInputFour;
    // 第五个电话号码编辑框
    private EditText vInputFive;

    // 第一个电话设置为电话提醒
    private ImageView vPhoneOne;
    // 第二个电话设置为电话提醒
    private ImageView vPhoneTwo;
    // 第三个电话设置为电话提醒
    private ImageView vPhoneThree;
    // 第四个电话设置为电话提醒
    private ImageView vPhoneFour;
    // 第五个电话设置为电话提醒
    private ImageView vPhoneFive;

    // 第一个电话设置为短信提醒
    private ImageView vSmsOne;
    // 第二个电话设置为短信提醒
    private ImageView vSmsTwo;
    // 第三个电话设置为短信提醒
    private ImageView vSmsThree;
    // 第四个电话设置为短信提醒
    private ImageView vSmsFour;
    // 第五个电话设置为短信提醒
    private ImageView vSmsFive;

    // SharePreference 工具
    private SharedPrefUtil mSharePreUtil;

    // no phone type
    private static final int INVIABLE_DATA = -1;
    // 第一个电话状态,0,(电话);1,(短信);
    private int mOneIndex = INVIABLE_DATA;
    // 第二个电话状态,0,(电话);1,(短信);
    private int mTwoIndex = INVIABLE_DATA;
    // 第三个电话状态,0,(电话);1,(短信);
    private int mThreeIndex = INVIABLE_DATA;
    // 第四个电话状态,0,(电话);1,(短信);
    private int mFourIndex = INVIABLE_DATA;
    // 第五个电话状态,0,(电话);1,(短信);
    private int mFiveIndex = INVIABLE_DATA;

    /**
     * Hands the screen's layout resource to the base class.
     */
    public SavePhoneActivity() {
        super(R.layout.xnine_activity_device_setting_save_phone);
    }

    @Override
    protected void findViews() {
        // The listener is attached only when a current device is set; with none, nothing is
        // registered here.
        if (XNineApplication.CURRENT_DEVICE!=null) {
            XNineApplication.CURRENT_DEVICE.setListener(deviceListener);
        }
        // 返回按钮
        vBack = findView(R.id.actionBar_imageView_backBtn);
        vFinish = findView(R.id.modify_device_name_finish);

        // 第一个电话号码
        vInputOne = findView(R.id.save_phone_input_one);
        // 第二个电话号码
        vInputTwo = findView(R.id.save_phone_input_two);
        // 第三个电话号码
        vInputThree = findView(R.id.save_phone_input_three);
        // 第四个电话号码
        vInputFour = findView(R.id.save_phone_input_four);
        // 第五个电话号码
        vInputFive = findView(R.id.save_phone_input_five);

        // 第一个电话设置为电话提醒
        vPhoneOne = findView(R.id.save_phone_phone_one);
        // 第二个电话设置为电话提醒
        vPhoneTwo = findView(R.id.save_phone_phone_two);
        // 第三个电话设置为电话提醒
        vPhoneThree = findView(R.id.save_phone_phone_three);
        // 第四个电话设置为电话提醒
        vPhoneFour = findView(R.id.save_phone_phone_four);
        // 第五个电话设置为电话提醒
        vPhoneFive = findView(R.id.save_phone_phone_five);

        // 第一个电话设置为短信提醒
        vSmsOne = findView(R.id.save_phone_sms_one);
        // 第二个电话设置为短信提醒
        vSmsTwo = findView(R.id.save_phone_sms_two);
        // 第三个电话设置为短信提醒
        vSmsThree = findView(R.id.save_phone_sms_three);
        // 第四个电话设置为短信提醒
        vSmsFour = findView(R.id.save_phone_sms_four);
        // 第五个电话设置为短信提醒
        vSmsFive = findView(R.id.save_phone_sms_five);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void setListeners() {
        vBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Save path: validate, send every slot's number and type in one order, then close.
        vFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When checkData fails it has already shown a prompt, so the screen stays open for
                // the user to pick a type. On success the screen closes right after the send call,
                // without waiting for the device's reply.
                if (checkData()) {
                    DeviceManager.instance().sendOrder(
                            "set_host_data", getOrders());
                    finish();
                }
            }
        });
        // The five phone-image handlers here and the five SMS handlers below differ only in slot.
        // Each writes 0 (phone) or 1 (SMS) into its slot's index field, stores it under that
        // slot's preference key and redraws the slot's two images. getOrders and checkData read
        // the index field, not the image.
        vPhoneOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOneIndex = 0;
                mSharePreUtil.putInt("save_phone_one_index",
                        mOneIndex);
                setImages(vPhoneOne, vSmsOne, mOneIndex);
            }
        });

        vPhoneTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTwoIndex = 0;
                mSharePreUtil.putInt("save_phone_two_index",
                        mTwoIndex);
                setImages(vPhoneTwo, vSmsTwo, mTwoIndex);
            }
        });

        vPhoneThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mThreeIndex = 0;
                mSharePreUtil.putInt(
                        "save_phone_three_index", mThreeIndex);
                setImages(vPhoneThree, vSmsThree, mThreeIndex);
            }
        });

        vPhoneFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFourIndex = 0;
                mSharePreUtil.putInt(
                        "save_phone_four_index", mFourIndex);
                setImages(vPhoneFour, vSmsFour, mFourIndex);
            }
        });

        vPhoneFive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFiveIndex = 0;
                mSharePreUtil.putInt(
                        "save_phone_five_index", mFiveIndex);
                setImages(vPhoneFive, vSmsFive, mFiveIndex);
            }
        });

        // SMS handlers use 1, so a slot is either phone or SMS and never both; choosing one image
        // deselects the other through setImages.
        vSmsOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOneIndex = 1;
                mSharePreUtil.putInt("save_phone_one_index",
                        mOneIndex);
                setImages(vPhoneOne, vSmsOne, mOneIndex);
            }
        });

        vSmsTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTwoIndex = 1;
                mSharePreUtil.putInt("save_phone_two_index",
                        mTwoIndex);
                setImages(vPhoneTwo, vSmsTwo, mTwoIndex);
            }
        });

        vSmsThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mThreeIndex = 1;
                mSharePreUtil.putInt(
                        "save_phone_three_index", mThreeIndex);
                setImages(vPhoneThree, vSmsThree, mThreeIndex);
            }
        });

        vSmsFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFourIndex = 1;
                mSharePreUtil.putInt(
                        "save_phone_four_index", mFourIndex);
                setImages(vPhoneFour, vSmsFour, mFourIndex);
            }
        });

        vSmsFive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFiveIndex = 1;
                mSharePreUtil.putInt(
                        "save_phone_five_index", mFiveIndex);
                setImages(vPhoneFive, vSmsFive, mFiveIndex);
            }
        });
    }


    /**
     * Handles any reply from the device, both the save acknowledgement and the answer to the
     * number query.
     */
    @Override
    protected void didReceiveData(XPGWifiDevice device,
            ConcurrentHashMap<String, Object> dataMap, int result) {
        super.didReceiveData(device, dataMap, result);

        // The dialog is dismissed for every reply, even one with a null data map.
        dismissDialogOnMainThread();

        if (dataMap != null) {
            String instr = EncodeUtil.getCode(dataMap);
            Logger.d(TAG, "instr:" + instr);

            // A "SUCCEED" reply only shows the toast; it is still passed to setNum, which ignores
            // it because it does not start with "+D".
            if (TextUtils.equals(instr, "SUCCEED")) {
                showMsgOnMainThread("" + getString(R.string.common_save_success));
            }
            setNum(instr);
        }

    }

    // 拼接命令（长度不一定为0）
    private String getOrders() {
        // Builds one segment per slot in the form "+D", slot number, type digit, number. With box
        // one holding 12345 as a phone alert and the rest empty, the result is
        // "+D1012345+D2#+D3#+D4#+D5#".
        String orders = "";

        // 第一个号码栏处理
        if (!TextUtils.isEmpty(vInputOne.getText())) {
            // The index is appended as text, so it must be 0 or 1 here; checkData keeps a
            // non-empty box from being sent while its index is still -1.
            orders = orders + "+D1" + mOneIndex
                    + vInputOne.getText().toString();
        } else {
            // "#" in place of the type digit and number marks the slot as empty.
            orders = orders + "+D1" + "#";
        }

        // 第二个号码栏处理
        if (!TextUtils.isEmpty(vInputTwo.getText())) {
            orders = orders + "+D2" + mTwoIndex
                    + vInputTwo.getText().toString();
        } else {
            orders = orders + "+D2" + "#";
        }

        // 第三个号码栏处理
        if (!TextUtils.isEmpty(vInputThree.getText())) {
            orders = orders + "+D3" + mThreeIndex
                    + vInputThree.getText().toString();
        } else {
            orders = orders + "+D3" + "#";
        }

        // 第四个号码栏处理
        if (!TextUtils.isEmpty(vInputFour.getText())) {
            orders = orders + "+D4" + mFourIndex
                    + vInputFour.getText().toString();
        } else {
            orders = orders + "+D4" + "#";
        }

        // 第五个号码栏处理
        if (!TextUtils.isEmpty(vInputFive.getText())) {
            orders = orders + "+D5" + mFiveIndex
                    + vInputFive.getText().toString();
        } else {
            orders = orders + "+D5" + "#";
        }

        return orders;
    }

    @Override
    protected void init() {
        // All per-slot type selections go into the preference file with this name.
        mSharePreUtil = new SharedPrefUtil(this,
                "share_pre_main");

        initIntent();

        // initNum runs after the preference helper exists, so the request goes out as soon as the
        // screen is set up.
        initIndex();
        initNum();
    }

    private void initIntent() {

    }

    // check is show tip of the input box
    private boolean showTip(EditText input) {
        // True when the box holds any text; TextUtils.equals compares the box's content with the
        // empty string.
        return !TextUtils.equals(input.getText(), "");
    }

    // set images
    private void setImages(ImageView phone, ImageView sms, int index) {

        // -1 shows both images unselected, 0 highlights the phone image, 1 highlights the SMS
        // image. Any other value matches no branch and leaves both images as they were.
        if (index == INVIABLE_DATA) {
            phone.setImageResource(R.drawable.xnine_device_setting_save_phone_phone_n);
            sms.setImageResource(R.drawable.xnine_device_setting_save_phone_sms_n);
        } else if (index == 0) {
            phone.setImageResource(R.drawable.xnine_device_setting_save_phone_phone_p);
            sms.setImageResource(R.drawable.xnine_device_setting_save_phone_sms_n);
        } else if (index == 1) {
            phone.setImageResource(R.drawable.xnine_device_setting_save_phone_phone_n);
            sms.setImageResource(R.drawable.xnine_device_setting_save_phone_sms_p);
        }
    }

    private void initIndex() {
    }

    // 检查要修改的数据是否可行
    // true 可行，false不可行
    private boolean checkData() {
        // Checks the slots in order and stops at the first non-empty box that has no type, so the
        // user sees only one prompt per tap. An empty box is accepted whatever its type, because
        // getOrders sends it as "#".
        if (!TextUtils.isEmpty(vInputOne.getText()) && mOneIndex == INVIABLE_DATA) {
            UIUtil.showShortMessage(R.string.common_choose_savephone_type);
        } else if (!TextUtils.isEmpty(vInputTwo.getText()) && mTwoIndex == INVIABLE_DATA) {
            UIUtil.showShortMessage(R.string.common_choose_savephone_type);
        } else if (!TextUtils.isEmpty(vInputThree.getText()) && mThreeIndex == INVIABLE_DATA) {
            UIUtil.showShortMessage(R.string.common_choose_savephone_type);
        } else if (!TextUtils.isEmpty(vInputFour.getText()) && mFourIndex == INVIABLE_DATA) {
            UIUtil.showShortMessage(R.string.common_choose_savephone_type);
        } else if (!TextUtils.isEmpty(vInputFive.getText()) && mFiveIndex == INVIABLE_DATA) {
            UIUtil.showShortMessage(R.string.common_choose_savephone_type);
        } else {
            return true;
        }
        return false;
    }

    // 查询主机保存的电话
    private void initNum() {
        // The "?" after each slot asks the device for that slot. setNum expects the reply in the
        // same "+Dn?" layout, with the type digit and number after the "?".
        DeviceManager.instance().sendOrder("set_host_data",
                "+D1?+D2?+D3?+D4?+D5?");
    }

    private void setNum(final String num) {

        // The parsed values are written into views, so the work is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any other reply, such as "SUCCEED", is left unparsed and changes nothing.
                    if (num.startsWith("+D")) {
                        // Splitting "+D1?0138+D2?1+D3?+D4?+D5?" on "+" gives an empty first
                        // element followed by "D1?0138" through "D5?", which is why the slots are
                        // read from index 1. A reply with fewer than five segments throws at
                        // results[5] before any view is touched, and the outer catch leaves every
                        // slot unchanged.
                        String[] results = num.split("\\+");
                        String one = results[1];
                        String two = results[2];
                        String three = results[3];
                        String four = results[4];
                        String five = results[5];

                        // For "D1?0138", the character after "?" is 0, so slot one becomes a phone
                        // alert and "138" goes into the box. For "D1?1", the type is SMS but the
                        // number is empty, so the index is reset to -1 and the box is cleared. A
                        // digit other than 0 or 1 keeps the previous index. A segment of exactly
                        // "D1?" throws in substring(3, 4), outside the inner try, so the outer
                        // catch stops parsing here and later slots are not updated.
                        if (one.startsWith("D1?")) {
                            if (TextUtils.equals(one.substring(3, 4), "0")) {
                                mOneIndex = 0;
                            } else if (TextUtils.equals(one.substring(3, 4),
                                    "1")) {
                                mOneIndex = 1;
                            }
                            try {
                                if (TextUtils.isEmpty(one.substring(4,
                                        one.length()))) {
                                    mOneIndex = INVIABLE_DATA;
                                }
                                vInputOne.setText(one.substring(4, one.length()));

                            } catch (Throwable e) {
                                vInputOne.setText("");
                            }
                            setImages(vPhoneOne, vSmsOne, mOneIndex);
                        }

                        // Slot two follows the same rules as slot one, keyed on "D2?".
                        if (two.startsWith("D2?")) {
                            if (TextUtils.equals(two.substring(3, 4), "0")) {
                                mTwoIndex = 0;
                            } else if (TextUtils.equals(two.substring(3, 4),
                                    "1")) {
                                mTwoIndex = 1;
                            }
                            try {
                                if (TextUtils.isEmpty(two.substring(4,
                                        two.length()))) {
                                    mTwoIndex = INVIABLE_DATA;
                                }
                                vInputTwo.setText(two.substring(4, two.length()));

                            } catch (Throwable e) {
                                vInputTwo.setText("");
                            }
                            setImages(vPhoneTwo, vSmsTwo, mTwoIndex);
                        }
                        // Slot three follows the same rules, keyed on "D3?".
                        if (three.startsWith("D3?")) {
                            if (TextUtils.equals(three.substring(3, 4), "0")) {
                                mThreeIndex = 0;
                            } else if (TextUtils.equals(three.substring(3, 4),
                                    "1")) {
                                mThreeIndex = 1;
                            }
                            try {
                                if (TextUtils.isEmpty(three.substring(4,
                                        three.length()))) {
                                    mThreeIndex = INVIABLE_DATA;
                                }
                                vInputThree.setText(three.substring(4, three.length()));

                            } catch (Throwable e) {
                                vInputThree.setText("");
                            }

                            setImages(vPhoneThree, vSmsThree, mThreeIndex);
                        }

                        // Slot four follows the same rules, keyed on "D4?".
                        if (four.startsWith("D4?")) {
                            if (TextUtils.equals(four.substring(3, 4), "0")) {
                                mFourIndex = 0;
                            } else if (TextUtils.equals(four.substring(3, 4),
                                    "1")) {
                                mFourIndex = 1;
                            }
                            try {
                                if (TextUtils.isEmpty(four.substring(4,
                                        four.length()))) {
                                    mFourIndex = INVIABLE_DATA;
                                }
                                vInputFour.setText(four.substring(4, four.length()));

                            } catch (Throwable e) {
                                vInputFour.setText("");
                            }

                            setImages(vPhoneFour, vSmsFour, mFourIndex);
                        }

                        // Slot five follows the same rules, keyed on "D5?".
                        if (five.startsWith("D5?")) {
                            if (TextUtils.equals(five.substring(3, 4), "0")) {
                                mFiveIndex = 0;
                            } else if (TextUtils.equals(five.substring(3, 4),
                                    "1")) {
                                mFiveIndex = 1;
                            }
                            try {
                                if (TextUtils.isEmpty(five.substring(4,
                                        five.length()))) {
                                    mFiveIndex = INVIABLE_DATA;
                                }
                                vInputFive.setText(five.substring(4, five.length()));

                            } catch (Throwable e) {
                                vInputFive.setText("");
                            }

                            setImages(vPhoneFive, vSmsFive, mFiveIndex);
                        }

                    }
                } catch (Throwable e) {
                }
            }
        });

    }



}
