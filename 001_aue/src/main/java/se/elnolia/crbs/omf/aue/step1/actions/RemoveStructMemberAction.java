package se.elnolia.crbs.omf.aue.step1.actions;

import java.util.ArrayList;

import se.elnolia.cello.aueframework.common.AueContext;
import se.elnolia.crbs.omf.aue.common.CrbsAueException;
import se.elnolia.crbs.omf.aue.common.logging.AbstractLogger;
import se.elnolia.crbs.omf.aue.common.logging.LoggingService;
import se.elnolia.crbs.omf.aue.common.util.AueUtil;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableData;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableDataException;
import se.elnolia.crbs.omf.aue.step1.actions.data.TableHandler;

/**
 * Action for removing a struct member from a struct attribute.
 */
public class RemoveStructMemberAction extends AbstractConversionAction {
	
	/**
	 * The class is loaded by name so a missing class fails at class initialisation as
	 * NoClassDefFoundError rather than as a checked exception.
	 */
	private static final Class THIS_CLASS = classForName("se.elnolia.crbs.omf.aue.step1.actions.RemoveStructMemberAction");

	private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName());

	/**
	 * (non-Javadoc)
	 * 
	 * @see se.elnolia.crbs.omf.aue.step1.actions.AbstractConversionAction#convert(se.elnolia.cello.aueframework.common.AueContext)
	 */
	public void convert(AueContext context) throws CrbsAueException {
		logger.traceEnter(THIS_CLASS, "convert()");

		String moTypeName = getMoTypeName();

		try {

			TableData tableData = getTableData(context, moTypeName);

			// An empty table is left untouched, so no struct attribute column is read and none has
			// to exist.
			if (tableData.isNotEmpty()) {
				removeStructMember(tableData, moTypeName);
			}

		} catch (TableDataException e) {
			throw new CrbsAueException("Could not to get table data for: " + moTypeName, e);
		}

		logger.traceReturn(THIS_CLASS, "convert()");
	}

	private void removeStructMember(TableData tableData, String moTypeName) throws CrbsAueException {
		String structAttrName = getAttributeName();
		String structMemberName = getStructMemberName();
		Object[] structAttrValues;

		try {
			structAttrValues = tableData.getAttributeValues(structAttrName);
		} catch (TableDataException e) {
			throw new CrbsAueException("Could not get table column for: " + moTypeName + "::"
					+ structAttrName, e);
		}

		try {
			for (int i = 0; i < structAttrValues.length; i++) {
				String oldStructXml = structAttrValues[i].toString();
				String newStructXml = removeStructMemberFromArray(structMemberName, oldStructXml,
						moTypeName, structAttrName);
				// A row is written back only when the text actually changed, so rows without the
				// member keep their original value object.
				if (!oldStructXml.equals(newStructXml)) {
					tableData.setAttributeValue(i, structAttrName, newStructXml);
				}
				logger.traceGeneral(THIS_CLASS, "Struct member \"" + structMemberName
						+ "\" was successfully removed from instance " + i + " of " + moTypeName
						+ "::" + structAttrName + " .");
			}

		} catch (TableDataException e) {
			throw new CrbsAueException("Could not set table data for: " + moTypeName + "::"
					+ structAttrName, e);
		}
	}
	
	/*
	 * input: structMemberName: the name of the struct member that should be removed,
	 * structAttrXml: the entire value string for the complete struct attribute,
	 * and for traceability the moTypeName and structAttrName
	 * 
	 * output: structAttrXml without structMemberName parts
	 */
	private String removeStructMemberFromArray(String structMemberName, String structAttrXml,
			String moTypeName, String structAttrName) throws CrbsAueException {
		// common exception string
		String noMemberEndTagMsg = "Could not find struct member xml end tag for " + structMemberName
				+ " in " + moTypeName + "::" + structAttrName;

		// if it is not complex, string must be tokenized for arrays and struct in array
		if (structAttrXml.indexOf("<complex>") == -1) {

			String startTempXmlString = "";		// the temp xml string to have everything before the removed members

			// the temp xml string to have everything after the removed members
			String endTempXmlString = structAttrXml;
			char xmlStartTag = '<';				// xml start tag indicator
			char xmlEndTag = '>';				// xml end tag indicator
			String structMemberNameStartString = "attr name=\"";
			String structMemberNameEndString = "\"";
			String structMemberToRemove = xmlStartTag + structMemberNameStartString + structMemberName
					+ structMemberNameEndString;

			// A match at index 0 is removed as well, because the loop below accepts any index from
			// zero.
			int structMemberStartIndex = structAttrXml.indexOf(structMemberToRemove);

			// removes every occurrence of the member tag
			while (structMemberStartIndex >= 0) {
				// find the end of the current member (may be the last member or other members
				// follows)
				int structMemberEndIndex = endTempXmlString.indexOf(xmlEndTag, structMemberStartIndex);
				if (structMemberEndIndex < 0) {
					throw new CrbsAueException(noMemberEndTagMsg);
				}

				// cut out the string before the matched struct member start and add to new string
				startTempXmlString += endTempXmlString.substring(0, structMemberStartIndex);

				// cut out the string after the matched struct member end
				endTempXmlString = endTempXmlString.substring(structMemberEndIndex + 1);

				// Later searches run on the shortened remainder, so every occurrence is removed,
				// not just the first.
				structMemberStartIndex = endTempXmlString.indexOf(structMemberToRemove);
			}

			// Only the kept prefix is trimmed, so whitespace left in front of a removed tag
			// disappears while the tail stays as it was.
			return startTempXmlString.trim() + endTempXmlString;

		}
		// it is a more complicated struct, inside struct
		else {

			// <strct|seq name="structName"> the strct or seq to search for
			String strctStart = "<strct name=\"" + structAttrName + "\">";
			String strctEnd = "</strct>";
			String dataStart = "<data>";
			String dataEnd = "</data>";
			
			//sequence of struct members
			String seqOfStrctsStart = "<seq name=\"" + structAttrName + "\" type=\"strct\">";
			String seqOfStrctsEnd = "</seq>";

			//if it's complex struct without a sequence of struct members
			if (structAttrXml.indexOf(strctStart) != -1) {

				int strctStartIndex = structAttrXml.indexOf(strctStart) + strctStart.length();
				// The indexes below point at the first closing tag and the first data section
				// after it, so only the first struct block is edited.
				int strctEndIndex = structAttrXml.indexOf(strctEnd) - 1;
				int dataStartIndex = structAttrXml.indexOf(dataStart, strctEndIndex)
						+ dataStart.length();
				int dataEndIndex = structAttrXml.indexOf(dataEnd, strctEndIndex);

				String data = structAttrXml.substring(dataStartIndex, dataEndIndex);

				ArrayList strctMembers = getComplexStrctMembers(structAttrXml.substring(
						strctStartIndex, strctEndIndex + 1));
				ArrayList strctData = getComplexData(data);

				int strctMemberToBeRemovedIndex = -1; // the index of the strct member to be removed

				// loop through all the struct members to find the one to delete (if it exists)
				for (int i = 0; i < strctMembers.size(); i++) {
					// The member is matched by its quoted name attribute, and the first such tag
					// wins.
					if (((String) strctMembers.get(i)).indexOf("name=\"" + structMemberName + "\"") != -1) {
						strctMemberToBeRemovedIndex = i;
						break;
					}
				}

				// return the original struct attr xml if the strct member is not found
				if (strctMemberToBeRemovedIndex < 0) {
					return structAttrXml;
				}

				// get index of the strctMember that should be deleted in the data vector
				int dataIndex = 0;
				// Each member takes a fixed number of data values: attr takes 1, moref takes 3,
				// and seq takes a size value plus its elements. For example, a seq of 2 morefs
				// takes 1 + 2*3 = 7 values.
				for (int i = 0; i < strctMemberToBeRemovedIndex && i < strctMembers.size(); i++) {
					String strctMember = (String) strctMembers.get(i);

					if (strctMember.indexOf("<attr ") != -1) {
						dataIndex++;
					} else if (strctMember.indexOf("<moref ") != -1) {
						dataIndex += 3;
					} else if (strctMember.indexOf("<seq ") != -1) {
						// A sequence's first data value is its element count, so it must parse as
						// an int or a NumberFormatException escapes.
						int seqSize = Integer.parseInt((String) strctData.get(dataIndex));
						String seqType = strctMember.substring(strctMember.indexOf("type=\"") + 6,
								strctMember.indexOf('\"', strctMember.indexOf("type=\"") + 6));
						if (seqType.equals("moref")) {
							dataIndex += seqSize * 3 + 1;
						} else {
							dataIndex += seqSize + 1;
						}
					}
				}

				// remove whatever was there for the structMemberToBeRemoved in the data vector
				String strctMemberToBeRemoved = (String) strctMembers.get(strctMemberToBeRemovedIndex);
				if (strctMemberToBeRemoved.indexOf("<moref") != -1) {
					for (int i = 0; i < 3 && i < strctData.size(); i++) {
						// Each remove shifts the later values left, so removing at the same index
						// again takes the next value.
						strctData.remove(dataIndex);
					}
				} else if (strctMemberToBeRemoved.indexOf("<seq") != -1) {
					int seqSize = Integer.parseInt((String) strctData.get(dataIndex));
					strctData.remove(dataIndex);
					for (int i = 0; i < seqSize; i++) {
						if (strctMemberToBeRemoved.indexOf("type=\"moref\"") != -1) {
							for (int j = 0; j < 3; j++) {
								strctData.remove(dataIndex);
							}
						} else {
							strctData.remove(dataIndex);
						}
					}
				} else {
					strctData.remove(dataIndex);
				}

				// remove whatever was there for the structMemberToBeRemoved
				strctMembers.remove(strctMemberToBeRemovedIndex);

				// format output
				StringBuffer result = new StringBuffer();
				// The text is rebuilt in the same order as the original: prefix, remaining member
				// tags, text up to the data, the rejoined values, then the rest.
				result.append(structAttrXml.substring(0, strctStartIndex));
				for (int i = 0; i < strctMembers.size(); i++) {
					result.append((String) strctMembers.get(i));
				}
				result.append(structAttrXml.substring(strctEndIndex + 1, dataStartIndex));
				for (int i = 0; i < strctData.size(); i++) {
					result.append((String) strctData.get(i));
					if (i < strctData.size() - 1) {
						// The values are joined with single commas and no trailing comma, matching
						// the layout getComplexData splits.
						result.append(',');
					}
				}
				result.append(structAttrXml.substring(dataEndIndex));

				return result.toString();

			} else if (structAttrXml.indexOf(seqOfStrctsStart) != -1) {
				
				int strctStartIndex = structAttrXml.indexOf(seqOfStrctsStart) + seqOfStrctsStart.length();
				int strctEndIndex = structAttrXml.indexOf(seqOfStrctsEnd) - 1;
				int dataStartIndex = structAttrXml.indexOf(dataStart, strctEndIndex)
						+ dataStart.length();
				int dataEndIndex = structAttrXml.indexOf(dataEnd, strctEndIndex);

				String data = structAttrXml.substring(dataStartIndex, dataEndIndex);

				ArrayList seqStrctMembers = getComplexStrctMembers(structAttrXml.substring(
						strctStartIndex, strctEndIndex + 1));
				ArrayList strctData = getComplexData(data);

				int strctMemberToBeRemovedIndex = -1; // the index of the strct member to be removed

				// loop through all the struct members to find the one to delete (if it exists)
				for (int i = 0; i < seqStrctMembers.size(); i++) {
					if (((String) seqStrctMembers.get(i)).indexOf("name=\"" + structMemberName + "\"") != -1) {
						strctMemberToBeRemovedIndex = i;
						break;
					}
				}
				
				//return the original struct attr xml if the strct member is not found
				if(strctMemberToBeRemovedIndex < 0){
					return structAttrXml;
				}
				
				// The data starts with the outer sequence length, then mainSeqSize elements of
				// elementLength values each.
				int dataIndex = 1; //the first data value is the size of the sequence
				int mainSeqSize = Integer.parseInt((String)strctData.get(0));

				// number of data values of one sequence element
				int elementLength = 0;
				for (int i = 0; i < seqStrctMembers.size(); i++) {
					String strctMember = (String) seqStrctMembers.get(i);

					if (strctMember.indexOf("<attr ") != -1) {
						elementLength++;
					} else if (strctMember.indexOf("<moref ") != -1) {
						elementLength += 3;
					} else if (strctMember.indexOf("<seq ") != -1) {
						// The inner seq size is read only from the first element, at offset
						// elementLength + 1, so every element is assumed to have the same inner
						// seq size.
						int seqSize = Integer.parseInt((String) strctData.get(elementLength + 1));
						String seqType = strctMember.substring(strctMember.indexOf("type=\"") + 6,
								strctMember.indexOf('\"', strctMember.indexOf("type=\"") + 6));
						if (seqType.equals("moref")) {
							elementLength += seqSize * 3 + 1;
						} else {
							elementLength += seqSize + 1;
						}
					}
				}
				
			
				// Values are removed in place for each element in turn, so dataIndex is recomputed
				// from the element size after removal.
				for (int j = 0; j < mainSeqSize; j++){
					for (int i = 0; i < strctMemberToBeRemovedIndex; i++) {
						String strctMember = (String) seqStrctMembers.get(i);

						if (strctMember.indexOf("<attr ") != -1) {
							dataIndex++;
						} else if (strctMember.indexOf("<moref ") != -1) {
							dataIndex += 3;
						} else if (strctMember.indexOf("<seq ") != -1) {
							int seqSize = Integer.parseInt((String) strctData.get(dataIndex));
							String seqType = strctMember.substring(strctMember.indexOf("type=\"") + 6,
									strctMember.indexOf('\"', strctMember.indexOf("type=\"") + 6));
							if (seqType.equals("moref")) {
								dataIndex += seqSize * 3 + 1;
							} else {
								dataIndex += seqSize + 1;
							}
						}
					}
					// remove whatever was there for the structMemberToBeRemoved in the data vector
					// and move to the start of the next sequence element
					String strctMemberToBeRemoved = (String) seqStrctMembers.get(strctMemberToBeRemovedIndex);
					if (strctMemberToBeRemoved.indexOf("<moref") != -1) {
						for (int i = 0; i < 3; i++) {
							strctData.remove(dataIndex);
						}
						// After removal each element is 3 values shorter. For example, with
						// elementLength 5 and j = 0, the next element starts at 1 + 1*2 = 3.
						dataIndex = 1 + (j + 1) * (elementLength - 3);
					} else if (strctMemberToBeRemoved.indexOf("<seq") != -1) {
						int seqSize = Integer.parseInt((String) strctData.get(dataIndex));
						strctData.remove(dataIndex);
						if(strctMemberToBeRemoved.indexOf("type=\"moref\"") != -1) {
							for (int i = 0; i < seqSize; i++) {
								for (int k = 0; k < 3 && dataIndex < strctData.size(); k++) {
									strctData.remove(dataIndex);
								}
							}
							// The removed seq took 3*seqSize + 1 values, so each element after it
							// starts that much earlier per element.
							dataIndex = 1 + (j + 1) * (elementLength - (3 * seqSize + 1));
						}else{
							for (int i = 0; i < seqSize; i++) {
								strctData.remove(dataIndex);
							}
							dataIndex = 1 + (j + 1) * (elementLength - (seqSize + 1));
						}
					}else{
						strctData.remove(dataIndex);
						// The removed member took one value, so the next element starts at 1 +
						// (j+1)*(elementLength-1).
						dataIndex = 1 + (j + 1) * (elementLength - 1);
					}
				}
				// remove whatever was there for the structMemberToBeRemoved
				seqStrctMembers.remove(strctMemberToBeRemovedIndex);
				
				// format output
				StringBuffer result = new StringBuffer();
				result.append(structAttrXml.substring(0, strctStartIndex));
				for (int i = 0; i < seqStrctMembers.size(); i++) {
					result.append((String) seqStrctMembers.get(i));
				}
				result.append(structAttrXml.substring(strctEndIndex + 1, dataStartIndex));
				for (int i = 0; i < strctData.size(); i++) {
					result.append((String) strctData.get(i));
					if (i < strctData.size() - 1) {
						result.append(',');
					}
				}
				result.append(structAttrXml.substring(dataEndIndex));

				return result.toString();
			}
			//neither a struct nor a sequence of structs with the attribute name
			else{
				return structAttrXml;
			}
		}
	}

	// splits the xml into its tags, each ending with '>'
	private ArrayList getComplexStrctMembers(String xmlString) {
		ArrayList result = new ArrayList();

		int newIdx;
		int idx = 0;
		while (idx < xmlString.length()) {
			// The search starts at idx + 1 and ends just past the next '>', so every piece ends
			// with '>' except possibly a trailing fragment.
			newIdx = xmlString.indexOf('>', idx + 1) + 1;
			if (newIdx == 0) {
				result.add(xmlString.substring(idx));
				break;
			} else {
				result.add(xmlString.substring(idx, newIdx));
			}
			idx = newIdx;
		}
		return result;
	}

	// splits the comma separated data into its values
	private ArrayList getComplexData(String xmlString) {
		ArrayList result = new ArrayList();

		int newIdx;
		int idx = 0;
		while (idx < xmlString.length()) {
			newIdx = xmlString.indexOf(',', idx);
			if (newIdx == -1) {
				result.add(xmlString.substring(idx));
				break;
			} else {
				result.add(xmlString.substring(idx, newIdx));
			}
			idx = newIdx + 1;
		}

		// handle case where ',' is in a data member
		for (int i = 0; i < result.size() - 1; i++) {
			// A value ending in a double backslash is an escaped backslash, not an escaped comma,
			// so it is not joined.
			if (((String) result.get(i)).endsWith("\\") && !((String) result.get(i)).endsWith("\\\\")) {
				result.set(i, (String) result.get(i) + ',' + (String) result.get(i + 1));
				result.remove(i + 1);
				i--;
			}

		}

		return result;
	}

	private TableData getTableData(AueContext context, String moTypeName)
			throws TableDataException {
		// The table handler is expected in the context under this key, and a missing one fails
		// here when the table is fetched.
		TableHandler tableHandler = (TableHandler) context
				.getAttribute("CURRENT_TABLE_HANDLER");

		TableData tableData;
		tableData = tableHandler.getTableData(moTypeName);
		return tableData;
	}

	private String getMoTypeName() throws CrbsAueException {

		// A missing parameter is reported as a CrbsAueException carrying this message.
		return getAndCheckParamMapString("Mo", paramMap,
				"The FRO type is not specified in " + AueUtil.doubleQuote(this.getClass().getName()));
	}

	private String getAttributeName() throws CrbsAueException {

		return getAndCheckParamMapString("attribute", paramMap,
				"The attribute \"attribute\" is not specified in "
						+ AueUtil.doubleQuote(this.getClass().getName()));
	}

	private String getStructMemberName() throws CrbsAueException {

		return getAndCheckParamMapString("structMember", paramMap,
				"The attribute \"structMember\" is not specified in "
						+ AueUtil.doubleQuote(this.getClass().getName()));
	}
	
	static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
