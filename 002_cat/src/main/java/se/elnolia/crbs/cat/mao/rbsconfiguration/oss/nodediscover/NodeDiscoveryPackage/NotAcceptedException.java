/*
 * Carries a node-discovery rejection as a CORBA user exception with two public string fields,
 * dnOrIpAddress and reason; NotAcceptedExceptionHelper supplies the repository ID used in the
 * message and the wire encoding.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.oss.nodediscover.NodeDiscoveryPackage;

/**
 * Node was not accepted for some reason
 */
public final class NotAcceptedException extends org.omg.CORBA.UserException {

    public NotAcceptedException () {
        super(NotAcceptedExceptionHelper.id());
    }

    public NotAcceptedException (String _reason,String dnOrIpAddress_,String reason_) {
        // The message is the repository ID, a space, then _reason.
        super(NotAcceptedExceptionHelper.id() + " " + _reason);
        dnOrIpAddress = dnOrIpAddress_;
        reason = reason_;
    }

    public NotAcceptedException (String dnOrIpAddress_,String reason_) {
        super(NotAcceptedExceptionHelper.id());
        dnOrIpAddress = dnOrIpAddress_;
        reason = reason_;
    }

    public String dnOrIpAddress = "";
    public String reason = "";
}
