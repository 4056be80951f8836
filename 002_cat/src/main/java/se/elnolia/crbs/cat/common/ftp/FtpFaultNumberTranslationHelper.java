package se.elnolia.crbs.cat.common.ftp;

public class FtpFaultNumberTranslationHelper {
}
