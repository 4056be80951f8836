package se.elnolia.security.cppsec.esa;

/*
 * Stand-in of the node platform: EsaMessageHandler, with only what the load modules call.
 */

public interface EsaMessageHandler {

    void reportProgress(String information);
}
