package se.elnolia.cello.maofro.framework;

/*
 * Stand-in of the node platform: ParameterVisitor, with only what the load modules call.
 */
public interface ParameterVisitor {

    void visitArrayParameter(ArrayParameter parameter) throws Exception;

    void visitSignedIntArrayParameter(SignedIntArrayParameter parameter) throws Exception;

    void visitSignedIntParameter(SignedIntParameter parameter) throws Exception;

    void visitStringParameter(StringParameter parameter) throws Exception;

    void visitStructParameter(StructParameter parameter) throws Exception;

    void visitUnsignedIntParameter(UnsignedIntParameter parameter) throws Exception;
}
