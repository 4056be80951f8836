package se.elnolia.crbs.cat.mao.rbsconfiguration.state.fetchsiteinstallation;

public class SiteInstallationFileParser {
}
