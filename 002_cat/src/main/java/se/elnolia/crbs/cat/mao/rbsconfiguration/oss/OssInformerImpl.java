package se.elnolia.crbs.cat.mao.rbsconfiguration.oss;

public class OssInformerImpl {
}
