package se.elnolia.crbs.cat.mao.rbsconfiguration.security;

import java.security.SecureRandom;
import java.util.Random;

import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;

/**
 * Each byte b becomes b + r*123 and b + r*456, with one random r per call, and decryption cancels
 * r. For b=65 and r=2 this gives 311 and 977, and (311*456 - 977*123) / 333 = 21645 / 333 = 65.
 */
public class StringEncryptor {

    // The way it works: bytes from the input string are turned into integers and then cast to longs.
    // The returned CryptionHolder holds two encrypted versions of the string;
    // both are needed at decryption time.

    // variables to be used as factors when encrypting the string.
    private static final long FILE_ENCRYPTION_CONSTANT = 123;
    private static final long DATABASE_ENCRYPTION_CONSTANT = 456;

    private static final Class THIS_CLASS = StringEncryptor.class;
    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

    public CryptionHolder encrypt(final String stringToBeEncrypted) {
        final String THIS_METHOD = "encrypt()";
        logger.traceEnter(THIS_CLASS, THIS_METHOD);
        final Random random = new SecureRandom();
        // Bytes use the platform default charset, as does decrypt, so both sides must run with the
        // same default.
        final byte[] stringAsByte = stringToBeEncrypted.getBytes();
        final long[] fileCryption = new long[stringAsByte.length];
        final long[] databaseCryption = new long[stringAsByte.length];
        final int randomInt = random.nextInt();
        for (int index = 0; index < stringAsByte.length; index++) {
            // byte to int to long
            fileCryption[index] = (long) stringAsByte[index] + ((long) randomInt * FILE_ENCRYPTION_CONSTANT);
            databaseCryption[index] = (long) stringAsByte[index] + ((long) randomInt * DATABASE_ENCRYPTION_CONSTANT);
        }
        logger.traceReturn(THIS_CLASS, THIS_METHOD);
        return new CryptionHolder(fileCryption, databaseCryption);
    }

    public String decrypt(final CryptionHolder cryptionHolder) {
        final String THIS_METHOD = "decrypt()";
        logger.traceEnter(THIS_CLASS, THIS_METHOD);
        final long[] fileCryption = cryptionHolder.getFileCryption();
        final long[] databaseCryption = cryptionHolder.getDatabaseCryption();

        final byte[] stringAsByte = new byte[fileCryption.length];
        // Loops over the length of fileCryption, so databaseCryption must be at least as long, as
        // it is when both come from one encrypt call.
        for (int index = 0; index < fileCryption.length; index++) {
            stringAsByte[index] =
                    (byte) ((fileCryption[index] * DATABASE_ENCRYPTION_CONSTANT - databaseCryption[index] * FILE_ENCRYPTION_CONSTANT) / (DATABASE_ENCRYPTION_CONSTANT - FILE_ENCRYPTION_CONSTANT));
        }
        logger.traceReturn(THIS_CLASS, THIS_METHOD);
        return new String(stringAsByte);
    }
}
