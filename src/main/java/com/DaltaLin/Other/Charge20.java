/*
 * Runs a payment state machine around the smsones singleton. doCharge picks a point and a starting
 * state, and the game polls update each frame; update loads that point's data from JAD keys, may
 * ask the user to confirm, starts the payment and relays the result. The state lives in mStatus,
 * curSmsId and bw_once, which update and doCharge share with the dialog button listeners that also
 * write mStatus. Point data is read through getKeyString, Base64-decoded and registered with
 * smsones. The dialog builder is made once, and the dialog is shown by posting to a Handler on the
 * main looper.
 */
package com.DaltaLin.Other;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.velrizo.smsones.EntryActivity;
import com.velrizo.smsones.smsones;
import com.game.Engine.CUtility;
import com.game.Engine.Graphics;
import com.game.Engine.Manager;
import com.game.Engine.Midlet;

public class Charge20 {
    
    /** 非托管支付中的状态 **/
    public static final int SMS_SEND_WAIT   = 0;
    /**
     * These values are also mStatus states: 2 polls smsones, 3 starts a payment and 4 shows the
     * cannot-charge tip; mStatus also takes -1 (idle), 1 (user cancelled) and 255 (free point),
     * which have no constant.
     */
    public static final int SMS_SEND_OK     = 2;
    public static final int SMS_SEND_FAILE  = 3;
    public static final int SMS_SEND_CANCEL = 4;

    /** Jad中计费相关字段名称 **/
    static final String SMS_CONTENT = "SMS-Content";
    
    /** 移动号码  **/
    static final String SMS_CMCC = "";
    /** 联通号码  **/
    static final String SMS_CUCC = "cucc";
    /** 电信号码  **/
    static final String SMS_CTCC = "";
    /** 腾讯计费  **/
    static final String SMS_TENCENT = "tencent";

    /** 计费点计费代码 **/
    static final String SMS_Billing_BASE = "SMS-Billing";
    /** 计费点文本  **/
    static final String SMS_POINT_TEXT = "SMS-Point-Text";

    /**
     * Set by doCharge and passed unchanged to doBwPay.
     */
    private boolean bw_once;
    private smsones bw_paysms;
    //定义Handler对象
    private MyHandler mHandler;
    
    private AlertDialog.Builder m_Builder = null;

    /** 保存计费流程中的状态 **/
    private int mStatus;

    /**
     * Returned by every update call; slot 0 carries the result code as a decimal string and is
     * reset to "0" at the start of each call, while this class never writes slots 1 and 2.
     */
    private String[] mResult;
    
    /** 快速弹出菜单对话框 **/
    public AlertDialog m_QuitAlertDialog2 = null;
    
    /**
     * Point id of the charge in progress; -1 until doCharge sets it.
     */
    private int curSmsId = -1;
    
    private static Charge20 ch = null;
    
    //*************************************************************
    //*功    能：单例方法，获取单例
    //*参    数：
    //*返 回 值：该单例
    //*************************************************************
    public static Charge20 getInitstance() {
        // Created on first call; the constructor hands Midlet.instance to smsones init, so the
        // first call has to come after Midlet.instance exists.
        if (ch == null) {
            ch = new Charge20();
        }
        return ch;
    }
    
    private Charge20() {
        bw_once = false;
        bw_paysms = smsones.getInstance();
        bw_paysms.init(Midlet.instance, null);
        mStatus = -1;
        getChargeType();
        mResult = new String[] { "0", "0", "0" };

        //初始化Handler对象，处理消息，运行在主线程中
        Looper mMainLooper = Looper.getMainLooper();
        // Messages sent to mHandler are handled on the main thread, which is where fastMsgTip's
        // dialog is created and shown.
        mHandler = new MyHandler(mMainLooper);
    }
    
    /**
     * Advances mStatus by at most one step per call. Slot 0 of the result stays "0" until a final
     * code arrives: 2 for a free point, smsones' own code when polling ends, or 4 when the user
     * cancels.
     */
    public String[] update() {
        mResult[0] = Integer.toString(0);
        switch (mStatus) {
        case -1:
            break; // 空闲

        case 0: // 加载计费点信息
            String msgIndex = Integer.toString(curSmsId);
            String[] tmp = loadChargeInfo(curSmsId);
            // No SMS-Billing key for this point, so the next frame shows the cannot-charge tip.
            if (tmp == null) {
                mStatus = SMS_SEND_CANCEL;
            } else {
                //不远程设定信息，走默认设定信息
                if(smsones.getInstance().getPointInfo(getChargeType(), msgIndex) == null) {
                    smsones.getInstance().setPointInfo(getChargeType(), msgIndex, tmp);
                }

                switch (getChargeType()) {

                // Charge type 4 waits in the idle state while the confirmation dialog is up; its
                // buttons move mStatus on.
                case 4: // 腾讯计费
                    fastMsgTip(getMsgTip(curSmsId), SMS_SEND_FAILE);
                    mStatus = -1;
                    return mResult;

                default:
                    // Other types go straight to starting the payment on the next frame.
                    mStatus = SMS_SEND_FAILE;
                    return mResult;
                }
            }
            break;
        case SMS_SEND_CANCEL:
        	// Shows the tip with an empty message text before going back to idle.
        	fastMsgTip("", 1);
            mStatus = -1;
            break; // 不能计费

        // Free point: reports SMS_SEND_OK without paying, calls sendOver with 1, and leaves
        // mStatus at 255.
        case 255: { // 免计费情况
            mResult[0] = Integer.toString(SMS_SEND_OK);
            msgIndex = Integer.toString(curSmsId);
            bw_paysms.sendOver(msgIndex, 1);
            break;
        }
            
        // Polls smsones; a non-zero first field is taken as final, which re-enables the pause UI
        // and returns to idle. Integer.parseInt throws if that field is not a number.
        case SMS_SEND_OK:
            tmp = bw_paysms.update();
            mResult[0] = tmp[0];
            if (Integer.parseInt(tmp[0]) != 0) {
                Manager.manager.EnablePauseUI();
                mStatus = -1;
            }
            break; // 非托管中途状态

        // Starts the payment once, then polls from the next frame.
        case SMS_SEND_FAILE: { // 发起计费
            msgIndex = Integer.toString(curSmsId);
            bw_paysms.doBwPay(msgIndex, bw_once);
            mStatus = SMS_SEND_OK;
            break;
        }
        // Set by the dialog's cancel button: reports SMS_SEND_CANCEL (4) once and returns to idle.
        case 1: // 用户取消计费

            mResult[0] = Integer.toString(SMS_SEND_CANCEL);
            Manager.manager.EnablePauseUI();
            mStatus = -1;
            break;

        default:
            break;
        }
        return mResult;
    }

    /**
     * 检查该计费点是否可用
     */
    public boolean checkPoint(int point) {
        // Point ids reach smsones as plain decimal strings, e.g. 3 becomes "3".
        String msgIndex = Integer.toString(point);
        return bw_paysms.checkChargePoint(msgIndex);
    }
    
    /**
     * Always returns true and overwrites any charge already in progress; update picks the new one
     * up on its next call. The pause UI is disabled only for paid points, and update re-enables it
     * when the charge ends.
     */
    public boolean doCharge(int point, boolean once) {
        curSmsId = point;
        mStatus = SMS_SEND_WAIT;
        bw_once = once;

        // 判定是否为免计费
        if (isFreeCharge(point)) {
            mStatus = 255;
        } else {
            Manager.manager.DisablePauseUI();
        }
        return true;
    }
    
    /**
     * 获得短信内容
     */
    public String getMsgTip(int point) {
        // Keeps the second element of the Base64 decode result; a missing key gives "".
        String str = getKeyString(getChargeType(), SMS_CONTENT, point);

        if (str != null) {
            str = CUtility.Base64.Decode(str)[1];
        }
        if (str == null)
            str = "";
        return str;
    }
    
    /**
     * 读取计费点数据
     * 
     * @param point 计费点编号
     * @return 计费数据
     */
    public String[] loadChargeInfo(int point) {
        // Returns null when the point has no SMS-Billing key, or when the charge type is outside 1
        // to 4.
        String result[] = null;

        String tmp = getKeyString(getChargeType(), SMS_POINT_TEXT, point);
        String[] pointText;
        if (tmp == null) {
            // Missing text defaults to two empty strings, so types 2 and 3 can still index [0] and
            // [1].
            pointText = new String[] { "", "" };
        } else {
            pointText = CUtility.Base64.Decode(tmp);
        }
        getMsgTip(point);
        tmp = getKeyString(getChargeType(), SMS_Billing_BASE, point);

        if (tmp == null) {
            result = null;
        } else {
            String r[];
            // The layout depends on the type; for type 2, a billing value that decodes to {a, b}
            // gives {pointText[0], a + ".0", b}.
            switch (getChargeType()) {
            case 1: // 移动
                result = new String[] { CUtility.Base64.Decode(tmp)[1] };
                break;

            case 2: // 联通
                r = CUtility.Base64.Decode(tmp);
                result = new String[] { pointText[0], r[0] + ".0", r[1] };
                break;

            case 3: // 电信
                result = new String[] { CUtility.Base64.Decode(tmp)[1], pointText[0], pointText[1] };
                break;

            case 4: // 腾讯
                result = CUtility.Base64.Decode(tmp);
                break;

            }
        }
        return result;
    }
    
    /**
     * Tries keyBase + type suffix + count first and falls back to keyBase + count; e.g. type 2,
     * SMS-Billing, point 5 tries "SMS-Billing-cucc5", then "SMS-Billing5". An unknown type leaves
     * ext null, so only the plain key is tried.
     */
    public String getKeyString(int chargeType, String keyBase, int count) {
        String ext = null;
        switch (chargeType) {
        case 1:
            ext = SMS_CMCC;
            break;

        case 2:
            ext = "-" + SMS_CUCC;
            break;

        case 3:
            ext = SMS_CTCC;
            break;

        case 4:
            ext = "-" + SMS_TENCENT;
            break;

        }
        String tmp = null;
        if (ext != null) {
            tmp = Midlet.getJadInfo(keyBase + ext + count);
        }
        if (tmp == null) {
            tmp = Midlet.getJadInfo(keyBase + count);
        }
        return tmp;
    }
    
    public void paint(Graphics g) {
    }
    
    public void pointerPressed(int x, int y) {
        // Forwards touches to smsones, always with false as the third argument.
        bw_paysms.pointerPressed(x, y, false);
    }
    
    public int getChargeType() {
        // Asked of EntryActivity on every call, not cached.
        return EntryActivity.getChargeType(Midlet.instance);
    }
    
    public boolean isFreeCharge(int i) {
        // A point is free when JAD key "smsext" + i exists and its String.hashCode matches a fixed
        // constant; e.g. point 2 reads "smsext2".
        String smsHead = Midlet.getJadInfo("smsext" + i);
        if(smsHead != null && smsHead.hashCode() == -1592575903) {
            return true;
        }
        return false;
    }
    
    public void fastMsgTip(String msgStr,final int nextStatus) {
        // The buttons are attached only when the builder is first created, so the state the OK
        // button sets, and whether a cancel button exists, come from the nextStatus of that first
        // call.
        if (m_Builder == null) {
            m_Builder = new AlertDialog.Builder(Manager.m_midp);
            m_Builder.setTitle("");
            m_Builder.setCancelable(false);
            m_Builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    mStatus = nextStatus;
                }
            });
            if (nextStatus != 1) {
                m_Builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        mStatus = 1;
                    }
                });
            }
        }
        // Adds the second element of smsones' info for the current point under the message when
        // smsones returns some.
        String str[] = bw_paysms.getTencentSmsInfo(curSmsId + "");
        String s;
        if (str != null) {
            s = msgStr + "\n" + str[1];
        } else {
            s = msgStr;
        }
        m_Builder.setMessage(s);
        // Drops any pending show request so that one call shows one dialog.
        mHandler.removeMessages(0);//交给主线程显示对话框
        Message mInitMessage = mHandler.obtainMessage(0, 1, 1, null);
        mHandler.sendMessage(mInitMessage);
    }

    /**
     * Handles only what 0: creates a new dialog from the shared builder, shows it, and keeps it in
     * m_QuitAlertDialog2.
     */
    private class MyHandler extends Handler {

        public MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch(msg.what)
            {
                case 0:
                {
                    m_QuitAlertDialog2 = null;
                    m_QuitAlertDialog2 = m_Builder.create();
                    m_QuitAlertDialog2.show();
                    break;
                }
                default:
                    break;
            }
        }
        
    }

}
