package se.elnolia.crbs.supsys.omf.aue.step2.actions;

import java.util.Collection;
import java.util.Iterator;

import se.elnolia.cello.aueframework.converter.ConverterContext;
import se.elnolia.cello.aueframework.converter.MoDataAction;
import se.elnolia.cello.aueframework.converter.MoDataWrapper;
import se.elnolia.cello.moframework.Attribute;
import se.elnolia.cello.moframework.ReferenceAttribute;
import se.elnolia.cello.moframework.SequenceAttribute;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;

/**
 * This class acts as a MoDataAction implementation and is invoked to change the PiuType
 * reference for HWU mos based on SCU or SAU
 */
public class ChangeHwuPiuTypeReferenceAction implements MoDataAction
{
    /**
     * Logger instance attribute
     */
    private static final Class THIS_CLASS = ChangeHwuPiuTypeReferenceAction.class;

    private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());
    
    /*
     *  *****   Constants   *****
     */
    private static final String PIU_TYPE = "piuType";
    private static final String PIU_TYPE_MO = "PiuType";
    private static final String RESERVED_BY = "reservedBy";
    private static final String OLD_REF_PART1 = "BGM1361006/1";
    private static final String NEW_REF_PART1 = "SCU00000_*";
    private static final String OLD_REF_PART2 = "ZHY60117/1";
    private static final String NEW_REF_PART2 = "SAU00000_*";
    
    /**
     * @param currentMo the current MoDataWrapper object.
     * @param converterContext reference to the converter context.
     * @param coordinator reference to the coordinator instance.
     * 
     * @throws CrbsAueException exception
     *
     * @see se.elnolia.cello.aueframework.converter.MoDataAction#
     *      perform(se.elnolia.cello.aueframework.converter.MoDataWrapper,
     *      se.elnolia.cello.aueframework.converter.ConverterContext, se.elnolia.cello.transaction.Coordinator)
     */
    @Override
    public void perform(final MoDataWrapper currentMo, final ConverterContext converterContext,
            final Coordinator coordinator) throws CrbsAueException
    {
        logger.traceEnter(THIS_CLASS, "perform()");

        ReferenceAttribute piuTypeRef = (ReferenceAttribute) currentMo.getAttribute(PIU_TYPE);
        if(piuTypeRef != null)
        {
            String ldn = piuTypeRef.getReferenceAsLDN();
            // The first pattern is tested before the second, so an LDN containing both is moved to
            // the first replacement.
            if(ldn.indexOf(OLD_REF_PART1) != -1)
            {
                doChange(currentMo, OLD_REF_PART1, NEW_REF_PART1, converterContext, coordinator);
            }
            else if(ldn.indexOf(OLD_REF_PART2) != -1)
            {
                doChange(currentMo, OLD_REF_PART2, NEW_REF_PART2, converterContext, coordinator);
            }
        }
        logger.traceReturn(THIS_CLASS, "perform()");
    }
    
    
    
    /**
     * 
     * @param currentMo currentMo
     * @param oldRef old ref
     * @param newRef new ref
     * @param converterContext converterContext
     * @param coordinator coordinator
     * @throws CrbsAueException exception
     */
    void doChange(final MoDataWrapper currentMo, String oldRef, String newRef, 
                  final ConverterContext converterContext, final Coordinator coordinator) throws CrbsAueException
    {
        logger.traceEnter(THIS_CLASS, "doChange()");

        // Read again from the MO instead of reusing the caller's value, so this method can also be
        // called on its own.
        ReferenceAttribute piuTypeRef = (ReferenceAttribute) currentMo.getAttribute(PIU_TYPE);
        // Not checking attribute for null here, since the doChange-method will not be
        // called unless the attribute has a value.
        boolean foundNew = false;
        boolean foundOld = false;
        MoDataWrapper newPiuTypeMo = null;
        MoDataWrapper oldPiuTypeMo = null;
        ReferenceAttribute newPiuTypeRef = null;
        // Both loops below scan this same collection; the first PiuType whose LDN contains the
        // pattern wins, so collection order decides between several matches.
        Collection piuTypeCollection = converterContext.getMoDataAccessor().getByType(PIU_TYPE_MO);
        for ( Iterator iterator = piuTypeCollection.iterator(); iterator.hasNext(); )
        {
            MoDataWrapper piuTypeMo = (MoDataWrapper) iterator.next();
            String piuTypeLDN = piuTypeMo.getLocalDistinguishedName();
            // Substring match on the LDN; MOs without an LDN are skipped rather than failing on
            // null.
            if(piuTypeLDN != null && piuTypeLDN.indexOf(newRef) != -1)
            {
                newPiuTypeMo = piuTypeMo;
                newPiuTypeRef = new ReferenceAttribute(PIU_TYPE, piuTypeLDN, false);
                foundNew = true;
                break;
            }
        }
        
        for ( Iterator iterator = piuTypeCollection.iterator(); iterator.hasNext(); )
        {
            MoDataWrapper piuTypeMo = (MoDataWrapper) iterator.next();
            String piuTypeLDN = piuTypeMo.getLocalDistinguishedName();
            if(piuTypeLDN != null && piuTypeLDN.indexOf(oldRef) != -1)
            {
                oldPiuTypeMo = piuTypeMo;
                foundOld = true;
                break;
            }
        }
        
        // The reference is swapped only when both the old and the new PiuType MOs exist, so a
        // missing target leaves the HWU and both reservedBy lists untouched.
        if(foundNew && foundOld)
        {
            // The old reference is deregistered before the new one is registered, so the MO never
            // holds two piuType attributes.
            currentMo.deregisterAttribute(piuTypeRef);
            currentMo.registerPersistentAttr(newPiuTypeRef);
            // The old PiuType drops its reservation before the new one gains it, keeping each
            // reservedBy list matching the reference just written.
            removeReservedByOnOldPiuType(currentMo, converterContext, coordinator, oldPiuTypeMo);
            setReservedByOnNewPiuType(currentMo, converterContext, coordinator, newPiuTypeMo);
        }
        
        logger.traceReturn(THIS_CLASS, "doChange()");
    }
    
    
    /**
     * Remove the reservedBy attribute from the old PiuType MO.
     * 
     * @param currentMo Hwu MO wrapper.
     * @param converterContext converter context
     * @param coordinator coordinator
     * @param oldPiuTypeMo the object wrapper for piuType MO.
     */
    private void removeReservedByOnOldPiuType(final MoDataWrapper currentMo, 
                                              final ConverterContext converterContext, 
                                              final Coordinator coordinator, 
                                              MoDataWrapper oldPiuTypeMo)
    {
        logger.traceEnter(THIS_CLASS, "removeReservedByOnOldPiuType()");
        
        SequenceAttribute reservedBy = (SequenceAttribute) oldPiuTypeMo.getAttribute(RESERVED_BY);
        if(reservedBy != null)
        {
            Attribute[] reservedByContents = reservedBy.getValue(coordinator);
            // Only the first entry whose LDN ends with this HWU's LDN is removed; duplicates stay.
            for (int i = 0 ; i < reservedBy.size() ; i++)
            {
                // endsWith allows the stored reference to carry a longer prefix than the HWU's
                // local name.
                if(((ReferenceAttribute) reservedByContents[i]).getReferenceAsLDN().
                        endsWith(currentMo.getLocalDistinguishedName()))
                {
                    reservedBy.removeElement(reservedByContents[i]);
                    break;
                }
            }               
        }
        
        logger.traceReturn(THIS_CLASS, "removeReservedByOnOldPiuType()");
    }
    
    /**
     * Set the reservedBy attribute for the new PiuType MO.
     * 
     * @param currentMo Hwu MO wrapper.
     * @param converterContext converter context
     * @param coordinator coordinator
     * @param newPiuTypeMo the object wrapper for piuType MO.
     */
    private void setReservedByOnNewPiuType(final MoDataWrapper currentMo, 
                                              final ConverterContext converterContext, 
                                              final Coordinator coordinator, 
                                              MoDataWrapper newPiuTypeMo)
    {
        logger.traceEnter(THIS_CLASS, "setReservedByOnNewPiuType()");
        
        SequenceAttribute reservedBy = (SequenceAttribute) newPiuTypeMo.getAttribute(RESERVED_BY);
        // A PiuType without a reservedBy sequence gets no reservation added, and no error is
        // raised.
        if(reservedBy != null)
        {
            String hwuLDN = currentMo.getLocalDistinguishedName();
            reservedBy.addElement(new ReferenceAttribute(PIU_TYPE, hwuLDN, false));
        }
        
        logger.traceReturn(THIS_CLASS, "setReservedByOnNewPiuType()");
    }
    
}
