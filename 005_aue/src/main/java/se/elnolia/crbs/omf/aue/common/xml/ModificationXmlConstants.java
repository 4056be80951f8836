/*
 * Holds string constants for element, attribute and action names of the modification XML, plus a
 * few type codes. All are compile-time constant Strings, so the compiler copies their values into
 * each class that uses them, and those classes must be recompiled after a value changes.
 */
package se.elnolia.crbs.omf.aue.common.xml;

/**
 * Class containing the constants used for the modification xml.
 * 
 */
public final class ModificationXmlConstants {

    /**
     * Root element name and its three required attributes, read by ModificationXmlVersionHandler;
     * XML names are matched case-sensitively, so the exact spelling here must match the files.
     */
    public static final String XML_STRING_MODIFICATIONFILE      = "ModificationFile";
    /**
     * The two version values are parsed by MomInfo.getMomInfo, and sequenceNumber must parse as an
     * int.
     */
    public static final String XML_STRING_FROMVERSION           = "fromVersion";
    public static final String XML_STRING_TOVERSION             = "toVersion";
    public static final String XML_STRING_SEQUENCE_NUMBER       = "sequenceNumber";
    /**
     * XML_STRING_FRO_TYPE and XML_FRO_TYPE both hold frotype, so either name matches the same
     * attribute.
     */
    public static final String XML_STRING_FRO_ID                = "froid";
    public static final String XML_STRING_FRO_TYPE              = "frotype";
    public static final String XML_STRING_MO                    = "Mo";
    public static final String XML_STRING_PARENT_MO             = "parentMo";
    public static final String XML_STRING_CHILD_MO              = "childMo";
    public static final String XML_STRING_MOACTION              = "MoAction";
    public static final String XML_STRING_ARG                   = "Arg";
    public static final String XML_STRING_IS_AVC_NOTIFIER       = "isAvcNotifier";
    public static final String XML_STRING_CLASS                 = "class";
    public static final String XML_STRING_NAME                  = "name";
    public static final String XML_STRING_NEW_NAME              = "newName";
    /**
     * Same value as XML_VALUE further down.
     */
    public static final String XML_STRING_VALUE                 = "value";
    public static final String XML_STRING_TYPE                  = "type";
    public static final String XML_STRING_LDN                   = "ldn";
    /**
     * The value is parentldn, all lower case after parent, unlike parentMo.
     */
    public static final String XML_STRING_PARENT_LDN            = "parentldn";
    public static final String XML_STRING_DEFAULT_VALUE         = "defaultValue";
    public static final String XML_STRING_FROM_MO               = "fromMo";
    public static final String XML_STRING_FROM_ATTR             = "fromAttr";
    public static final String XML_STRING_TO_ATTR               = "toAttr";
    public static final String XML_STRING_MAO_ATTR              = "maoAttr";
    public static final String XML_STRING_TABLE_PREFIX          = "tablePrefix";
    public static final String XML_STRING_MAPPING               = "mapping";
    /**
     * moRef differs in case from MOREF (moref) below, so the two match different names.
     */
    public static final String XML_STRING_MOREF                 = "moRef";
    public static final String XML_STRING_LAYER                 = "layer";
    /**
     * MAO and FRO in upper case are different strings from XML_MAO and XML_FRO (mao and fro)
     * further down.
     */
    public static final String XML_STRING_MAO                   = "MAO";
    public static final String XML_STRING_FRO                   = "FRO";
    public static final String XML_STRING_OLD_MO                = "oldMo";
    public static final String XML_STRING_NEW_MO                = "newMo";
    public static final String XML_STRING_OLD_LDN_PART          = "oldLdnPart";
    public static final String XML_STRING_NEW_LDN_PART          = "newLdnPart";
    public static final String XML_STRING_NEW_FRO_TYPE_ID       = "newFroTypeId";
    public static final String XML_STRING_MIN                   = "min";
    public static final String XML_STRING_MAX                   = "max";
    public static final String XML_STRING_OFFSET                = "offset";
    public static final String XML_STRING_RDN                   = "rdn";
    public static final String XML_STRING_RDN_VALUE             = "rdnValue";
    public static final String XML_STRING_TEST                  = "test";
    public static final String XML_STRING_ATTRIBUTE             = "attribute";
    public static final String XML_STRING_NEW_ATTRIBUTE_VALUE   = "newAttributeValue";
    public static final String XML_STRING_OLD_ATTRIBUTE_VALUE   = "oldAttributeValue";
    /**
     * Action names; the value is what counts, and some differ from their constant names: the three
     * XML_REMOVE_ constants for mo types and instances hold names beginning with Delete, and
     * XML_REMOVE_REFERENCES_TO_TYPE has no Action suffix.
     */
    public static final String XML_TEST_ACTION                  = "TestAction";
    public static final String XML_SET_REVISION                 = "SetRevision";
    public static final String XML_SPECIAL_CONVERSION           = "SpecialConversionAction";
    public static final String XML_REMOVE_MO_TYPE               = "DeleteMoTypeAction";
    public static final String XML_REMOVE_MO_INSTANCE           = "DeleteMoInstanceAction";
    public static final String XML_REMOVE_ALL_MO_INSTANCES      = "DeleteAllMoInstancesAction";
    public static final String XML_RENAME_ATTRIBUTE_ACTION      = "RenameAttributeAction";
    public static final String XML_REMOVE_REFERENCES_TO_TYPE    = "RemoveReferencesToType";
    public static final String XML_REMOVE_ATTRIBUTE_ACTION      = "RemoveAttributeAction";
    public static final String XML_FAILING_ACTION               = "FailingAction";
    public static final String XML_CONVERT_REF_TO_SEQ_ATTR_ACTION = "ConvertRefToSeqAttrAction";
    /**
     * These two are distinct strings, ChangeNotificationAction and ChangeNotifAction, so an input
     * using either needs its own match.
     */
    public static final String XML_CHANGE_NOTIFICATION_ACTION   = "ChangeNotificationAction";
    public static final String XML_CHANGE_NOTIF_ACTION = "ChangeNotifAction";
    public static final String XML_ADD_STRING_ATTR_ACTION       = "AddStringAttrAction";
    public static final String XML_ADD_SEQUENCE_ATTR_ACTION     = "AddSequenceAttrAction";
    public static final String XML_ADD_REFERENCE_ATTR_ACTION    = "AddReferenceAttrAction";
    /**
     * The value is AddStructAttrAction, shorter than the constant name suggests.
     */
    public static final String XML_ADD_STRUCT_ATTRIBUTE_ACTION  = "AddStructAttrAction";
    public static final String XML_ADD_LONG_ATTR_ACTION         = "AddLongAttrAction";
    public static final String XML_ADD_INTEGER_ATTR_ACTION      = "AddIntegerAttrAction";
    public static final String XML_ADD_BOOLEAN_ATTR_ACTION      = "AddBooleanAttrAction";
    public static final String XML_CLONE_MO_ATTR_ACTION         = "CloneMoAttributeAction";
    public static final String XML_CREATE_CHILD_INSTANCE_ACTION = "CreateChildInstanceAction";
    public static final String XML_CREATE_MO_ACTION             = "CreateMoAction";
    public static final String XML_COPY_SEQ_ATTRIBUTE_FROM_TEMP_MO_ACTION = "CopySeqAttributeFromTempMoAction";
    public static final String XML_CREATE_SUBDEVICEGROUP_ACTION = "CreateSubDeviceGroupAction";
    public static final String XML_MO_ACTION_ARG_MAP            = "moActionArgMap";
    public static final String XML_STRING_FROM_RDN              = "fromRdn";
    public static final String XML_STRING_DELAY                 = "delay";
    public static final String XML_NO_OF_ATTRIBUTES             = "noOfAttributes";
    public static final String XML_ATTRIBUTE_NAME               = "attributeName";
    /**
     * Same value as XML_STRING_VALUE.
     */
    public static final String XML_VALUE                        = "value";
    public static final String XML_ATTRIBUTE_LAYER              = "attributeLayer";
    public static final String XML_ATTRIBUTE_TYPE               = "attributeType";
    public static final String XML_CHILD_TYPE                   = "childType";
    public static final String XML_CHILD_RDN                    = "childRdn";
    public static final String XML_CHILD_RDN_VALUE              = "childRdnValue";
    public static final String XML_FRO                          = "fro";
    public static final String XML_MAO                          = "mao";
    public static final String XML_PARENT_REF                   = "parentRef";
    public static final String EMPTY_STRING                     = "";
    public static final String XML_STRING_LENGTH                = "length";
    public static final String XML_CHILD_ATTRIBUTES             = "childAttributes";
    /**
     * Type names in upper case; ARRAY and STRUCT here do not equal the lower-case array and struct
     * element names that ComplexXmlHandler accepts, while MOREF equals its moref.
     */
    public static final String STRING                           = "STRING";
    public static final String MOREF                            = "moref";
    public static final String ARRAY                            = "ARRAY";
    public static final String STRUCT                           = "STRUCT";
    public static final String SIGNED_INTEGER                   = "S32";
    public static final String UNSIGNED_INTEGER                 = "U32";
    public static final String SIGNED_LONG                      = "S64";
    /**
     * Same value as XML_STRING_FRO_TYPE.
     */
    public static final String XML_FRO_TYPE                     = "frotype";
    public static final String XML_CHILD_FRO_TYPE               = "childFroType";
    public static final String XML_CREATE_ONE_INSTANCE_ACTION   = "CreateOneInstanceAction";
    /**
     * Three distinct strings despite similar names: ReplaceInAllLdnsAction,
     * ReplaceMoTypeNameInAllLdnsAction and ReplaceInAllLDNs, the last differing from the first in
     * case and suffix.
     */
    public static final String XML_REPLACE_IN_ALL_LDNS_ACTION   = "ReplaceInAllLdnsAction";
    public static final String XML_REPLACE_MO_TYPE_NAME_REPLACE_IN_ALL_LDNS = "ReplaceMoTypeNameInAllLdnsAction";
    public static final String XML_CPP_REPLACE_IN_ALL_LDNS      = "ReplaceInAllLDNs";
    public static final String XML_STRING_PARENT_REF_EXISTS     = "parentRefExists";
    public static final String XML_STRING_STRUCT_MEMBER         = "structMember";
    
    
}
