package se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure;

public class AccessControlListData {
}
