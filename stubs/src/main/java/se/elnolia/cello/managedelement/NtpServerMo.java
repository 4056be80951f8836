package se.elnolia.cello.managedelement;

/*
 * Stand-in of the node platform: NtpServerMo, with only what the load modules call.
 */

public interface NtpServerMo {
}
