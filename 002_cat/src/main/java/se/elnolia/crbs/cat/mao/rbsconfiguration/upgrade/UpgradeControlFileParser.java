package se.elnolia.crbs.cat.mao.rbsconfiguration.upgrade;

public class UpgradeControlFileParser {
}
