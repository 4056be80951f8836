package se.elnolia.security.cppsec.esa;

/*
 * Stand-in of the node platform: ExpressSecurityActivationFactory, with only what the load modules call.
 */

public interface ExpressSecurityActivationFactory {
}
