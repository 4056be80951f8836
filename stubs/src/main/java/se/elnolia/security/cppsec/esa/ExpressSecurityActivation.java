package se.elnolia.security.cppsec.esa;

/*
 * Stand-in of the node platform: ExpressSecurityActivation, with only what the load modules call.
 */

public interface ExpressSecurityActivation {
}
