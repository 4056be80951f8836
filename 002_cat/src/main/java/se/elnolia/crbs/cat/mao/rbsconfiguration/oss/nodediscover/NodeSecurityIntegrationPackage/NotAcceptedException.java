/*
 * Carries a node-security-integration rejection as a CORBA user exception with public string
 * fields dnOrIpAddress and reason, both empty until set; its own helper supplies the repository ID
 * and the encoding.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.oss.nodediscover.NodeSecurityIntegrationPackage;

/**
 * Node was not accepted for some reason
 */
public final class NotAcceptedException extends org.omg.CORBA.UserException {

    public NotAcceptedException () {
        super(NotAcceptedExceptionHelper.id());
    }

    public NotAcceptedException (String _reason,String dnOrIpAddress_,String reason_) {
        // The message is this package's repository ID, a space, then _reason; the two-argument
        // form uses the ID alone.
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
