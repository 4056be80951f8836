/*
 * Creates attribute and MO type meta data through static methods, handing back package-private
 * implementations behind their public interfaces.
 */
package se.elnolia.crbs.omf.mao.commonmo.metadata;

import java.util.Map;

import se.elnolia.cello.moframework.Struct;
import se.elnolia.crbs.omf.mao.commonmo.metadata.types.AttributeDataType;

/**
 * A Factory Class for creating meta data 
 */
public class MetaDataFactory {
	
	public static AttributeMetaData createAttributeMetaData(String name, String description, 
			boolean mandatory, 
			boolean noNotification, 
			boolean nonPersistent, 
			boolean readOnly,
			boolean restricted, 
			AttributeDataType data,
			String moType,
			Struct replacedBy) {
		// Flags that are set later, such as local stored or unique in node, start false, and
		// replacing starts null.
		return new AttributeMetaDataImpl(name, description,  mandatory,
				noNotification, nonPersistent, readOnly, restricted, data, replacedBy);
	}

	public static MoMetaData createMoMetaData(String name, Map attributes, boolean systemCreated,
			Struct replacedBy) {
		// The attribute map is held, not copied, so storeNonMomAttribute writes into the caller's
		// map.
		return new MoMetaDataImpl(name, attributes, systemCreated, replacedBy);
	}	

	// Avoid this class being instantiated.
	private MetaDataFactory() {}
}
