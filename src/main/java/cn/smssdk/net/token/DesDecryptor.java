package cn.smssdk.net.token;

import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import app.crypto2.StringDecoder;

/**
 * DES解密相关功能
 */
public class DesDecryptor  {
   private String transformation = StringDecoder.decode("");
   private static final byte[] defaultIv = StringDecoder.decode("").getBytes();
   private AlgorithmParameterSpec ivSpec;

   public DesDecryptor(String transformation, byte[] iv){
      this.transformation = transformation;
      ivSpec = new IvParameterSpec(iv);
   }


   /**
    * 使用默认向量进行DES解密
    */
   public static byte[] decrypt(byte[] data, byte[] key) throws Exception
   {
      return decryptWithIv(data, key, defaultIv);
   }

   /**
    * DES解密
    */
   public byte[] decryptWithKey(byte[] data, byte[] key) throws Exception
   {
      Key deskey = makeDesKey(key);
      Cipher cipher = Cipher.getInstance(transformation);
      cipher.init(Cipher.DECRYPT_MODE, deskey, ivSpec);
      return cipher.doFinal(data);
   }

   /**
    * 生成DES密钥
    */
   private static Key makeDesKey(byte[] key) throws Exception
   {
      DESKeySpec deSpec = new DESKeySpec(key);
      SecretKeyFactory factory = SecretKeyFactory.getInstance(StringDecoder.decode(""));
      return factory.generateSecret(deSpec);
   }


   public static byte[] decryptWithIv(byte[] data, byte[] key, byte[] iv) throws Exception {
      DesDecryptor decryptor = new DesDecryptor(StringDecoder.decode(""), iv);
      return decryptor.decryptWithKey(data, key);
   }


}
