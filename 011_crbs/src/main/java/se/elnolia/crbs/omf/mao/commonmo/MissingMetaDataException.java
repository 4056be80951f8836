package se.elnolia.crbs.omf.mao.commonmo;

import java.io.IOException;

/**
 * Used to indicate that the MO meta data is missing.
 * 
 * 
 */

public class MissingMetaDataException extends IOException {

	
	private static final long serialVersionUID = 1L;

	public MissingMetaDataException(final String message) {
		// Checked, as an IOException subtype; callers must declare or handle it.
		super(message);
	}
}
