/*
 * Implements the SystemConstants managed object by turning reset and write requests into FRO
 * actions sent with sendActionWithCfm. Each action carries a TreeMap keyed by argument name,
 * holding the name and, for writes, the value. Arguments are checked locally first: both actions
 * reject ':' and ',', and writes also cap the combined length of name and value. When the FRO
 * request fails, the result code taken from the exception's variables is mapped to a specific
 * exception; otherwise the original failure is rethrown. Writes without a coordinator run inside a
 * transaction that is created, committed or rolled back here.
 */
package se.elnolia.crbs.cat.mao.systemconstants;

import java.util.HashSet;
import java.util.Iterator;
import java.util.TreeMap;

import se.elnolia.cello.moframework.AttrList;
import se.elnolia.cello.moframework.FroRequestFailedException;
import se.elnolia.cello.moframework.IllegalArgumentTypeException;
import se.elnolia.cello.moframework.InitialMaoContext;
import se.elnolia.cello.moframework.ManagedObject;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoNameAlreadyTakenException;
import se.elnolia.cello.moframework.NoPermissionException;
import se.elnolia.cello.moframework.ResourceLockedException;
import se.elnolia.cello.moframework.TransactionRequiredException;
import se.elnolia.cello.transaction.Control;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.transaction.InactiveTransactionException;
import se.elnolia.cello.transaction.TransactionFactory;
import se.elnolia.cello.transaction.TransactionRolledBackException;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonmo.AttrListImpl;
import se.elnolia.crbs.omf.mao.commonmo.LengthOutOfRangeException;
import se.elnolia.crbs.omf.mao.genericmo.GenericMao;
import se.elnolia.crbs.omf.mao.genericmo.GenericMaoContext;
import se.elnolia.crbs.omf.mao.wrappers.MoDataWrapper;

public class SystemConstantsMaoImpl extends GenericMao implements SystemConstantsMao
{
    /**
     * MO name of (this) Mao 
     */
    private static final String MO_TYPE = "SystemConstants";

    /**
     * Name of FRO for Reset System Constant
     */
    private static final String RESET_SYST_CONST = "resetSystConst";

    /**
     * Name of FRO for Write System Constant
     */
    private static final String WRITE_SYST_CONST = "writeSystConst";

    /**
     * Argument name for resetSystConst and writeSystConst
     */
    private static final String ARGUMENT_NAME = "name";

    /**
     * FRO parameter added at create
     */
    private static final String SYST_CONSTANTS_PARAM = "systConstants";

    /**
     * Argument value for writeSystConst
     */
    private static final String ARGUMENT_VALUE = "value";
    
    /**
     * Result code from writeSystConst meaning the System Constants are full.
     */
    private static final String RESULT_SYST_CONST_FULL = Integer.toString(16777217);

    /**
     * Result code from resetSystConst meaning the System Constant was not found.
     */
    private static final String RESULT_SYST_CONST_NOT_FOUND = Integer.toString(16777218);

    /**The logger*/
    private static final AbstractLogger logger = LoggingService.getLogger();
    
    /**
     * Upper limit on the combined length of a constant's name and value, checked before each
     * write; reset does not apply it.
     */
    private static final int MAX_LENGTH = 31;
    
    /**
     * Constructor-"by create"
     */
    public SystemConstantsMaoImpl(ManagedObject inputParent, AttrList inputAttributes, String inputIdentity,
        GenericMaoContext inputGenericMaoContext, Integer inputSoftwareRevision, Coordinator inputCoordinator,
        InitialMaoContext inputInitialmaocontext) throws MoAccessException
    {
        // The create path always fixes the MO type to SystemConstants.
        super(inputParent, inputAttributes,  inputIdentity, MO_TYPE ,inputGenericMaoContext, 
                inputSoftwareRevision, inputCoordinator, inputInitialmaocontext);
    }

    /**
     * Constructor-"by recovery"
     * 
     * @param inputRecoveredData recovered data
     * @param inputMoType the specific Mo Type of the reconstructed Mo
     * @param inputGenericMaoContext GenericMaoContext
     * @param inputInitialMaoContext inputInitialMaoContext
     * @throws MoNameAlreadyTakenException
     * @throws  MoAccessException
     */
    public SystemConstantsMaoImpl(MoDataWrapper inputRecoveredData, String inputMoType,
            GenericMaoContext inputGenericMaoContext, InitialMaoContext inputInitialMaoContext) throws MoNameAlreadyTakenException,
            MoAccessException
    {
        // Recovery passes the caller's MO type through unchanged instead of MO_TYPE.
        super(inputRecoveredData, inputMoType, inputGenericMaoContext, inputInitialMaoContext);
    }

    @Override
    public void actionResetSystConst(String name, Coordinator coordinator) throws MoAccessException
    {
        logger.traceEnter(getClass(), "actionResetSystConst()");
        // Transaction handling runs before the name is checked; unlike writes, a null coordinator
        // gets no transaction of its own here and is passed on as is.
        handleTransactionWrite(coordinator);
        // Reset checks only the characters, not the length; a null name fails here with a
        // NullPointerException from indexOf.
        checkArgumentCharacters(name, ARGUMENT_NAME);     
        TreeMap parameters = new TreeMap();
        parameters.put(ARGUMENT_NAME, name);
        try
        {
            sendActionWithCfm(RESET_SYST_CONST, coordinator, parameters);
        }
        catch (FroRequestFailedException e)
        {
            // The failure's variables are read as one string, and the result code extracted from
            // it is compared as a decimal string.
            String exceptionVariables = e.getVariablesAsString();
            String result = getResultFromString(exceptionVariables);   
            // Only the not-found code becomes a dedicated exception naming the constant; every
            // other failure is rethrown unchanged.
            if (result.equals(RESULT_SYST_CONST_NOT_FOUND))
            {
                throw new SystConstantNotFoundException(MO_TYPE,"System Constant: " + name + " to reset not found.");
            }
            else
            {
                throw e;
            }
        }
        // Reached only when the action succeeded, so a failure leaves no return trace.
        logger.traceReturn(getClass(), "actionResetSystConst()");
    }

    @Override
    public void actionWriteSystConst(String name, String value, Coordinator coordinator)
            throws MoAccessException, IllegalArgumentTypeException
    {
        logger.traceEnter(getClass(), "actionWriteSystConst()");
        // A null coordinator selects the overload that creates and ends its own transaction;
        // otherwise the write joins the caller's transaction, and commit or rollback is left to
        // the caller.
        if (coordinator == null) 
        {
            writeSystConst(name, value);
        }
        else    // transaction
        {       
            writeSystConst(name, value, coordinator);
        }
        logger.traceReturn(getClass(),"actionWriteSystConst()");
    }
    
    /**
     * Write without a caller transaction; creates, commits or rolls back its own
     * @param name
     * @param value
     * @throws MoAccessException
     */
    private void writeSystConst(String name, String value) throws MoAccessException
    {
        // The factory is fetched from the shared context on each call; no transaction state is
        // kept in fields of this object.
        TransactionFactory transFact = genericMaoContext.getTransactionServicesFactory().getCppTransactionFactory();
        try
        {
            // A new control is created for each write, and its coordinator is handed to the
            // transactional overload so that validation and the action run inside it.
            Control control = transFact.create(120);
            try
            {
                writeSystConst(name, value, control.getCoordinator());
                // Commit happens only after the write returned without an exception.
                control.getTerminator().commit();
            }
            catch (MoAccessException mae)
            {
                // Any MoAccessException from validation or the action, including the
                // full-constants case, rolls the transaction back before the same exception is
                // rethrown.
                control.getTerminator().rollback();
                throw mae;
            }
        }
        catch (TransactionRolledBackException trbe)
        {
            // Transaction faults of these two kinds raised by the calls in the block are reported
            // as IllegalArgumentTypeException, carrying the original exception's text.
            throw new IllegalArgumentTypeException(this,
                "Fault during transaction handling, transaction rolled back. " + trbe);
        }
        catch (InactiveTransactionException ite)
        {
            throw new IllegalArgumentTypeException(this,
                "Fault during transaction handling, transaction already inactive. " + ite);
        }
    }
    
    /**
     * Transaction write
     * @param name
     * @param value
     * @param newCoordinator
     * @throws IllegalArgumentTypeException
     * @throws SystConstantsFullException
     * @throws NoPermissionException
     * @throws ResourceLockedException
     * @throws FroRequestFailedException
     * @throws MoAccessException 
     * @throws TransactionRequiredException 
     */
    private void writeSystConst(String name, String value, Coordinator newCoordinator)
        throws TransactionRequiredException, NoPermissionException, ResourceLockedException,
            MoAccessException, IllegalArgumentTypeException,
            SystConstantsFullException, FroRequestFailedException
    {               
        // Transaction handling comes first, then local validation, so no action is sent for
        // arguments rejected here.
        handleTransactionWrite(newCoordinator);

        // The length check runs before the character checks, so an over-long name containing ':'
        // is reported as a length error. Example: a 20-character name with an 11-character value
        // totals 31 and passes; with a 12-character value it totals 32 and throws
        // LengthOutOfRangeException.
        checkArgumentsLength(name, value);    
        checkArgumentCharacters(name, ARGUMENT_NAME);
        checkArgumentCharacters(value, ARGUMENT_VALUE);
        
        // Both arguments go into the map under their FRO argument names.
        TreeMap parameters = new TreeMap();
        parameters.put(ARGUMENT_NAME, name);
        parameters.put(ARGUMENT_VALUE, value);
    
        try
        {
            sendActionWithCfm(WRITE_SYST_CONST, newCoordinator, parameters);
        }
        catch (FroRequestFailedException e)
        {
            String exceptionVariables = e.getVariablesAsString();
            String result = getResultFromString(exceptionVariables);   
            // Only the full code becomes SystConstantsFullException, which is logged with the name
            // and value first; other failures are rethrown unchanged.
            if (result.equals(RESULT_SYST_CONST_FULL))
            {
                String message = "Write System Constant, " + name + " " + value + ", failed. System Constants full.";
                logger.info(this.getClass(), message);
                throw new SystConstantsFullException(MO_TYPE, message);
            }
            else
            {
                throw e;
            }
        }
    }

    @Override
    public AttrList addFroParametersAtCreate(AttrList parameters, AttrList attributes, Coordinator coordinator) throws MoAccessException
    {
        // The parameters must be an AttrListImpl; any other AttrList implementation fails this
        // cast with ClassCastException.
        AttrListImpl myParameters = (AttrListImpl) parameters;
        logger.traceEnter(getClass(), "addFroParametersAtCreate()");
        // Adds systConstants with an empty string value to the FRO create parameters.
        myParameters.addAttribute(SYST_CONSTANTS_PARAM, "");
        logger.traceReturn(getClass(), "addFroParametersAtCreate()");
        // The same list object that was passed in is returned, now holding the added entry.
        return parameters;
    }
    
    private void checkArgumentCharacters(String argument, String argumentName) throws IllegalArgumentTypeException
    {
        // Only ':' and ',' are rejected; the set records each forbidden character once, however
        // often it appears.
        final String[] notPermitted = { ":", "," };
        HashSet illegals = new HashSet();

        for (int i = 0; i < notPermitted.length; i++)
        {
            String testString = notPermitted[i];
            if (argument.indexOf(testString) != -1)
            {
                illegals.add(testString);
            }
        }
        if (!illegals.isEmpty())
        {
            StringBuffer msg = new StringBuffer("Argument ");
            msg.append(argumentName);
            msg.append(" contains illegal character");
            // With both characters present the message says characters; for example "a:b,c" lists
            // both, in HashSet iteration order.
            if (illegals.size() > 1) // plural !
            {
                msg.append('s');
            }
            msg.append(' ');
            Iterator i = illegals.iterator();
            while (i.hasNext())
            {
                msg.append('\'');
                msg.append(i.next());
                msg.append("' ");
            }
            
            // The detailed message goes only to the log; the thrown exception carries just the
            // argument name.
            logger.info(this.getClass(), msg.toString());
            throw new IllegalArgumentTypeException(this, argumentName);
        }
    }
    
    private void checkArgumentsLength(String argName, String argValue) throws MoAccessException
    {
        // Compares the sum of the two lengths, not each one alone; a null for either argument
        // gives a NullPointerException here.
        if ((argName.length() + argValue.length()) > MAX_LENGTH)
        {
            String message = "Arguments name: " + argName + " & value: " + argValue + " exceeds max length "+ MAX_LENGTH + ".";
            logger.info(this.getClass(), message);
            // Reported with the MO type and a message naming both arguments and the limit.
            throw new LengthOutOfRangeException(MO_TYPE,message);
        }
    }

}
