package cn.smssdk.sms;

import android.os.Looper;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import cn.smssdk.SMSSDK;
import cn.smssdk.utils.SMSLog;
import cn.smssdk.utils.SPHelper;

import com.mob.MobSDK;
import com.mob.commons.authorize.DeviceAuthorizer;
import com.mob.tools.utils.Data;
import com.mob.tools.utils.ReflectHelper;

import app.crypto2.StringDecoder;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 监听短信验证类
 */
public class SmsCodeReader
{
   private static SmsCodeReader instance = null;
   private SMSSDK.VerifyCodeReadListener listener;   //验证码读取回调监听器
   private SPHelper spHelper = SPHelper.getInstance();
   private HashMap<String, String> logParams = new HashMap<>(); //记录log的参数
   private final static String verifyMarker = new String(new char[]{});
   private SmsCodeReader()
   {

   }


   /**
    * 获取SmsCodeReader实例
    * @return SmsCodeReader实例
    */
   public static SmsCodeReader getInstance()
   {
      if(instance == null)
      {
         instance = new SmsCodeReader();
      }
      return instance;
   }

   /**
    * 处理接收到短信的方法
    * @param  smsMessage
    * @return 是否读取到验证码
    */
   public boolean onSmsReceived(SmsMessage smsMessage)
   {
      try {
         return readVerifyCodeFrom(smsMessage);//从短信中读取验证码
      } catch (Throwable t) {
         SMSLog.getInstance().w(t);
      }
      return false;
   }

   public void setVerifyCodeReadListener(SMSSDK.VerifyCodeReadListener listener)
   {
      this.listener = listener;
   }


   private boolean readVerifyCodeFrom(SmsMessage smsMessage) throws Throwable
   {
      if(smsMessage == null)
      {
         return false;
      }

      //把短信内容等相关信息记录下来
      String body = (String) ReflectHelper.invokeInstanceMethod(smsMessage, StringDecoder.decode(""));
      String info = (String) ReflectHelper.invokeInstanceMethod(smsMessage, StringDecoder.decode(""));
      long longValue = (Long) ReflectHelper.invokeInstanceMethod(smsMessage, StringDecoder.decode(""));

      putParam(StringDecoder.decode(""), info);
      putParam(StringDecoder.decode(""), Long.toString(longValue));
      putParam(StringDecoder.decode(""), body);

      //获取验证码所在位置
      int code = indexOfCode(body);
      if(code > -1){
         //验证CRC32校验码是否正确
         String text = body;
         text = trimMarkers(text);
         byte[] data = text.getBytes();
         String CRC32 = Data.CRC32(data);
         String hash = spHelper.getVCodeHash();
         if(!TextUtils.isEmpty(CRC32) && CRC32.equals(hash)){
            String vcode = body.substring(code, code + 6);
            if (!isCodeOfLength(vcode, 6)) {
               vcode = body.substring(code, code + 4);
            }
            if(Looper.myLooper() != Looper.getMainLooper()){
               throw new Throwable(StringDecoder.decode(""));
            }

            if(listener == null){
               throw new Throwable(StringDecoder.decode(""));
            }

            listener.onReadVerifyCode(vcode);
            new Thread(new Runnable() {
               @Override
               public void run() {
                  try {
                     buildLog();
                  } catch (Throwable t) {
                     SMSLog.getInstance().d(t);
                  }
               }
            }).start();

            return true;
         }
      }

      return false;
   }



   private void buildLog() throws Throwable
   {
      String authorization = DeviceAuthorizer.authorize(new com.mob.commons.SMSSDK());

      StringBuffer strBuff = new StringBuffer();

      strBuff.append(StringDecoder.decode("")).append(Data.urlEncode(logParams.get(StringDecoder.decode(""))))
              .append(StringDecoder.decode(""))
              .append("")
              .append(StringDecoder.decode(""))
              .append(MobSDK.getAppkey())
              .append(StringDecoder.decode(""))
              .append(authorization)
              .append(StringDecoder.decode(""))
              .append(Data.urlEncode(spHelper.getSMSID()))
              .append(StringDecoder.decode(""))
              .append(logParams.get(StringDecoder.decode("")));

      spHelper.setLog(strBuff.toString());
   }

   private String trimMarkers(String text) {
      String marker = new String(new char[]{});
      // 去掉头部或尾部的标记
      if (text.startsWith(marker)) {
         text = text.substring(text.indexOf(marker) + 1);
      } else if (text.endsWith(marker)) {
         int end = text.lastIndexOf(marker);
         text = text.substring(0, end);
      }
      return text;
   }

   /**
    * 是否符合指定长度的验证码格式
    */
   private boolean isCodeOfLength(String text, int length) {
      String reg = StringDecoder.decode("") + length + StringDecoder.decode("");
      Pattern p = Pattern.compile(reg);
      Matcher m = p.matcher(text);
      return m.matches();
   }

   /**
    * 识别短信中验证码所在位置
    * @param text 短信内容
    * @return  -1表示没有找到验证码数字
    */
   private int indexOfCode(String text) {
      int index = -1;
      if (!TextUtils.isEmpty(text)) {
         if (text.indexOf(verifyMarker) > -1) {
            index = text.indexOf(verifyMarker) + verifyMarker.length();
         } else {
            String key = StringDecoder.decode("");
            if (text.indexOf(key) > -1) {
               index = (text.indexOf(key)) + 12;
            }
         }
      }
      return index;
   }

   private void putParam(String key, String value)
   {
      if(TextUtils.isEmpty(value)){
         value = "";
      }
      logParams.put(key, value);
   }


}
