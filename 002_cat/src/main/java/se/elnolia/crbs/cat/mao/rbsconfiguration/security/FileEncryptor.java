package se.elnolia.crbs.cat.mao.rbsconfiguration.security;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.Provider;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

public class FileEncryptor {
	
	private static final Class THIS_CLASS = FileEncryptor.class;

    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());
    
    /**
     * Key length in bytes.
     */
	private final int keyLength = 16;
    /**
     * Start offset of key generation (key is truncated from this offset to keyLength).
     */
	private final int keyOffset = 2;
    /**
     * The cryption algorithm to use.
     */
	private final String algorithm = "AES";

    /**
     * Creates either an encryption or decryption cipher with the key provided by keyStr.
     * 
     * @param keyStr The string used for key generation.
     * @param mode   Either Cipher.ENCRYPT_MODE or Cipher.DECRYPT_MODE.
     * @return A newly created cipher.
     * @throws GeneralSecurityException
     * @throws IOException
     */
    private Cipher makeCipher(String keyStr, int mode) throws GeneralSecurityException, IOException {
    	logger.traceEnter(THIS_CLASS, "makeCipher()");

		// Set up the Bouncy Castle provider.
		Provider bcJce = new BouncyCastleProvider();
		Security.addProvider(bcJce);
		
		Provider[] p = Security.getProviders();
		for (int i = 0; i < p.length; i++) {
			logger.traceDebug(THIS_CLASS, "JCE Provider found: " + p[i].getName());
		}
    	
		// The key is bytes 2 to 17 of the string, giving a 16-byte AES key. getBytes() uses the
		// platform default charset, so encryption and decryption must run with the same one. If
		// the string has fewer bytes, the remaining key bytes stay zero.
		SecretKeySpec keySpec = new SecretKeySpec(getCopy(keyStr.getBytes(), keyOffset, keyOffset + keyLength), algorithm);

    	Cipher cipher = Cipher.getInstance(algorithm, bcJce);
        cipher.init(mode, keySpec);

        logger.traceReturn(THIS_CLASS, "makeCipher()");
        return cipher;
    }   

    public void encryptFile(String fileName, String keyStr) throws GeneralSecurityException, IOException {
    	logger.traceEnter(THIS_CLASS, "encryptFile(): " + fileName);
    	
    	File inFile = new File(fileName);

        Cipher cipher = makeCipher(keyStr, Cipher.ENCRYPT_MODE);
        
        // Read in the decrypted data. Make room for padding bytes by aligning to 8byte boundary: 
        int paddedSize = 8;
		// This always adds 1 to 8 bytes. A 13-byte file gets 3 bytes, giving 16; a 16-byte file
		// gets a full 8, giving 24. Each padding byte holds the pad count, which decryptFile reads
		// back from the last byte.
		int paddingBytes = paddedSize - (int)inFile.length() % paddedSize;
		int dataSize = (int)inFile.length() + paddingBytes;
		byte[] decData = new byte[dataSize];
        FileInputStream decStream = new FileInputStream(inFile);
        try {
        	decStream.read(decData);
        }
        finally  {
        	decStream.close();
        }

        // Fill the paddings with the paddingByte value
        for (int i = (int)inFile.length(); i < dataSize; i++) {
			decData[i] = (byte)paddingBytes;
        }

        // Encrypt whole buffer
        byte[] encData = cipher.doFinal(decData);
        
        // Write result to file
        FileOutputStream out = new FileOutputStream(fileName);
        try {
        	out.write(encData);
        } finally {
        	out.close();
        }    

        logger.traceReturn(THIS_CLASS, "encryptFile()");
    }
    
    public void decryptFile(String fileName, String keyStr) throws GeneralSecurityException, IOException {
    	
    	logger.traceEnter(THIS_CLASS, "decryptFile(): " + fileName);

    	File inFile = new File(fileName);
        Cipher cipher = makeCipher(keyStr, Cipher.DECRYPT_MODE);
        
        FileInputStream in = new FileInputStream(inFile);
        
        byte[] encData = new byte[(int)inFile.length()];
        
        try {
        	in.read(encData);

        } finally  {
        	in.close();
        }
        byte[] decData = cipher.doFinal(encData);
        
        // Only output of at least two bytes is written. The last byte is taken as the pad count
        // and stripped only when it is 1 to 8. The result goes to a new file with the suffix
        // _decrypted, and the encrypted file is kept.
        if ((decData.length - 1) > 0) {
			int paddingByte = decData[decData.length - 1];
			if ((paddingByte >= 1 ) && (paddingByte <= 8)) {
				decData = getCopy(decData,0,decData.length - paddingByte);
			}				
			FileOutputStream decStream = new FileOutputStream(new File(fileName + "_decrypted"));
			try {
				decStream.write(decData);
			} finally  {
				decStream.close();
			}
		} 
        
        logger.traceReturn(THIS_CLASS, "decryptFile()");
    }
    
	/**
	 * Copies array[start..end) into a new array of length end - start. Positions past the end of
	 * the source stay zero instead of throwing. start > end throws IllegalArgumentException.
	 */
	private byte[] getCopy(byte[] array,int start, int end) {
		
		int resultLen = end - start;
		
		if (resultLen < 0) {
			throw new IllegalArgumentException(start + " > " + end); 
		}			
		
		int copyLen = array.length - start;
		
		byte[] result = new byte[resultLen];
		
		if (resultLen > copyLen && copyLen > 0) {
			System.arraycopy(array, start, result, 0, copyLen);
		} else if (resultLen <= copyLen) {
			System.arraycopy(array, start, result, 0, resultLen);
		} 
			
		return result;		
	}
}
