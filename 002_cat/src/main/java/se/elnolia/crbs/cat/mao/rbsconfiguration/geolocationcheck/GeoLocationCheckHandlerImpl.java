package se.elnolia.crbs.cat.mao.rbsconfiguration.geolocationcheck;

import edu.emory.mathcs.backport.java.util.concurrent.TimeUnit;

import java.text.DecimalFormat;

import se.elnolia.cello.faultmanagement.AdditionalInfo;
import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.MoIterator;
import se.elnolia.cello.moframework.NoSuchAttributeException;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.sync.GpsSyncRefMo;
import se.elnolia.cello.transaction.Control;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.cello.transaction.InactiveTransactionException;
import se.elnolia.cello.transaction.TransactionFactory;
import se.elnolia.cello.transaction.TransactionRolledBackException;
import se.elnolia.crbs.cat.common.StringHelper;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationDefinitions;
import se.elnolia.crbs.cat.mao.rbsconfiguration.RbsConfigurationMao;
import se.elnolia.crbs.cat.mao.rbsconfiguration.pbootparam.PbootParamProxyFactory;
import se.elnolia.crbs.logging.AbstractLogger;
import se.elnolia.crbs.logging.LoggingService;
import se.elnolia.crbs.omf.mao.commonmo.transactions.TransactionServicesFactoryImpl;

public class GeoLocationCheckHandlerImpl implements GeoLocationCheckHandler, Runnable {

	private final RbsConfigurationMao rbsConfigurationMao;
	private AlarmHandler alarmHandler = null;
	protected Thread geoLocCheckThread = null;
	
	private static int TIMER_BFR_RBS_POSITION_UNAVAILABLE_ALARM_RAISED = 30; // seconds
	private static int TIMER_AFTER_RBS_POSITION_UNAVAILABLE_ALARM_RAISED = 5; // minutes
	private static int TIMER_MAX_WAIT_GPS_TIME_SECONDS = 750; 
	
	private static int POSITIVE_SIGN = 1;
	private static int NEGATIVE_SIGN = -1;
	
	private static int UNAVAILABLE_ALARM = 0;
	private static int MISMATCH_ALARM = 1;

	private static final Class THIS_CLASS = GeoLocationCheckHandlerImpl.class;
	private static final AbstractLogger logger = LoggingService.getLogger(THIS_CLASS.getName()); 

	private static TransactionFactory transFact = TransactionServicesFactoryImpl.getInstance().getCppTransactionFactory();
	private final static int TX_TIMEOUT = 0;
	
	protected Integer tolerance = new Integer(0);
	
	// shared between the checking thread and the callers reading the result
	public int totalTimeElapsed = 0;
	protected int startReason = 0;
	protected Integer geoCheckResult = new Integer(0); 
	private Boolean geoCheckResultReady = Boolean.FALSE;
	
	protected String actLongitudeCopy = "";
	protected String actLatitudeCopy = "";
	protected String actAltitudeCopy = "";
	protected String wantedLongitudeCopy = "";
	protected String wantedLatitudeCopy = "";
	protected String wantedAltitudeCopy = "";
	protected String hwSerialNumCopy = "";
	
	protected Sleeper sleeper = new SleeperImpl();
	
	public GeoLocationCheckHandlerImpl(final int inStartReason, final RbsConfigurationMao inRbsConfigurationMao, AlarmHandler inAlarmHandler ) {
	    
	    this.rbsConfigurationMao = inRbsConfigurationMao;
	    this.alarmHandler = inAlarmHandler;
	    this.startReason = inStartReason;
	    
	}

	@Override
	public void start(){  
		logger.traceEnter(THIS_CLASS, "start()");
		
		alarmHandler.readAlarmParameters(this.rbsConfigurationMao.getRbsConfigurationContext().getGenericMaoContext());

		geoLocCheckThread = new Thread(this, "CRBS_lmCatOamLmU_RbsConfiguration_GeoLocationCheck_start");		
		geoLocCheckThread.start();
		
		logger.traceGeneral(THIS_CLASS, "Started geographic location check handling in a separate thread: " + StringHelper.doubleQuote(geoLocCheckThread.getName()));

		logger.traceReturn(THIS_CLASS, "start()");
	}
	
	protected void resetVariables(){
        // The monitor is the Boolean object currently in the field. setGeoCheckResult swaps the
        // field to another object inside its own synchronized block, so the two methods do not
        // always lock the same monitor.
        synchronized(this.geoCheckResultReady)
        {
        	this.geoCheckResultReady = Boolean.FALSE;
        }
        // The result is reset to 0 before the check runs. Callers should consult resultReady()
        // before trusting geoLocationCheckResult().
        this.geoCheckResult = new Integer(0); 
		
		//total time tracks the time spent waiting for a GPS position;
		//for start reason 2 the maximum wait time counts as already reached
        if(this.startReason == 2)
        {
        	this.totalTimeElapsed = TIMER_MAX_WAIT_GPS_TIME_SECONDS;
        }
        else
        {
        	this.totalTimeElapsed = 0;
        }
	}

	
	public void run()  {

		try {
			
			resetVariables();

			// for start reason 1, wait one minute before the first check
			if (this.startReason == 1) {
				sleeper.SleepMinutes(1);
			}

			geoLocationCheck();
		} 
		catch (MoAccessException e)
		{
			logger.traceError(THIS_CLASS, "Geographic Location Check failed due to a MO access violation", e);
			e.printStackTrace();
		}
		catch (InterruptedException e)
		{
			logger.traceGeneral(THIS_CLASS, "Geographic Location Check was interrupted by another job with start reason: "+ this.startReason);
		}
		catch (TransactionRolledBackException e)
		{
			logger.traceError(THIS_CLASS, "Geographic Location Check rolled back and could not be performed", e);
			e.printStackTrace();
		}
		catch (InactiveTransactionException e)
		{
			logger.traceError(THIS_CLASS, "Geographic Location Check could not be performed due to no association of transaction", e);
			e.printStackTrace();
		}
        catch (Exception e)
        {
        	logger.traceError(THIS_CLASS, "Geographic Location Check could not be performed due to exception", e);
        	e.printStackTrace();
        }
	}
	
	/**
	 * This has no effect before start() has created the thread.
	 */
	public void interruptThread()
	{
		if (this.geoLocCheckThread != null)
		{
			this.geoLocCheckThread.interrupt();
		}
	}
	

	public int getStartReason() {
		return this.startReason;
	}
	
	/**
	 * Performs the geo location check on the node.
	 * If done successfully, the result is stored in the variable geoCheckResult.
	 *  
	 * @throws MoAccessException
	 * @throws InterruptedException 
	 * @throws TransactionRolledBackException
	 * @throws InactiveTransactionException
	 */
	protected void geoLocationCheck() throws MoAccessException, InterruptedException,
			TransactionRolledBackException, InactiveTransactionException {

		logger.traceEnter(THIS_CLASS, "geoLocationCheck()");

		GpsPosition wantedPos;
		GpsPosition actualPos;

		wantedPos = getWantedPosition();
	
		if (wantedPos != null) {

			actualPos = getActualPosition();

			// Always fetch and store the serial number in the variable named hwSerialNumCopy here,
			// since it is used to populate alarm details.
			getSerialNumber();
						
			// if syncRef position is unavailable then check every 30 s if the situation
			// persists. If it persists for TIMER_MAX_WAIT_GPS_TIME_SECONDS then raise alarm
			// and keep checking every 5 min.
			if(actualPos == null || actualPos.allValuesZero())
			{
				// a mismatch alarm makes no sense while the actual position is unavailable
				if (alarmHandler.isMismatchAlarmRaised())
				{
					alarmHandler.ceaseAlarmPositionMismatch();
				}
				
				boolean positionAvailable = false;
				while(!positionAvailable)
				{
					if(!this.resultReady())
					{
					    // For start reason 2, resetVariables presets totalTimeElapsed to the
					    // maximum. That makes the unavailable alarm and result come on the first
					    // pass, with no 750 s wait. For other start reasons, 25 sleeps of 30 s
					    // reach the 750 s limit.
					    if (totalTimeElapsed >= TIMER_MAX_WAIT_GPS_TIME_SECONDS)
					    {
					        if(!alarmHandler.isUnavailableAlarmRaised())
					        	{
					        		// getSerialNumber has already run above, so hwSerialNumCopy
					        		// holds the value for the alarm details.
					        		AdditionalInfo[] info = getAdditionalInfo(UNAVAILABLE_ALARM, 0.0);
					        		alarmHandler.raiseAlarmPositionUnavailable(info);
					        	}
					        	setGeoCheckResult(RbsConfigurationDefinitions.RBS_CL_GPS_UNAVAILABLE);
					    }
					}

					// Once the unavailable result is set, polling drops from every 30 s to every 5
					// min. The loop only ends when a non-zero position appears, or when an
					// InterruptedException from the sleeper leaves run().
					if (this.resultReady()) // result already set, check less often
					{
						sleeper.SleepMinutes(TIMER_AFTER_RBS_POSITION_UNAVAILABLE_ALARM_RAISED);
					} else
					{
						sleeper.SleepSeconds(TIMER_BFR_RBS_POSITION_UNAVAILABLE_ALARM_RAISED);
					}
					
					// The loop reads only the actual position. The wanted position is read again
					// after the loop, because it may have changed during a long wait.
					actualPos = this.getActualPosition();	
					positionAvailable = ((actualPos != null) && (!actualPos.allValuesZero()));
				}

				// cease alarm, only if raised before
				if (alarmHandler.isUnavailableAlarmRaised())
				{
					alarmHandler.ceaseAlarmPositionUnavailable();
				}
				// If the wanted position was cleared while waiting, this returns null. The
				// distance check below is then skipped, and no result is set after leaving the
				// loop.
				wantedPos = getWantedPosition();
			}
		
			// tolerance is filled by getWantedPosition and can be null if the MO leaves it unset.
			// In that case no result is stored and the alarms stay as they are.
			if (wantedPos != null && this.tolerance != null) {

				double distance = GpsPosition.distance(wantedPos, actualPos);
				logger.info(THIS_CLASS,
						new StringBuffer().append(" geoLocationCheck(): distance = ").append(distance)
							.append(", tolerance = ").append(this.tolerance).toString());
				
				// The tolerance is compared with the distance from GpsPosition.distance. A
				// distance equal to the tolerance still counts as matched.
				if (distance > this.tolerance.doubleValue()) {
					
					AdditionalInfo[] info = getAdditionalInfo(MISMATCH_ALARM, distance);
					alarmHandler.raiseAlarmPositionMismatch(info);
					setGeoCheckResult(RbsConfigurationDefinitions.RBS_CL_GPS_MISMATCH_ERROR);
				} 
				else {
					setGeoCheckResult(RbsConfigurationDefinitions.RBS_CL_GPS_SUCCESSFULLY_MATCHED);
					ceaseAlarms();
				}
			}
		} 
		else {
		    setGeoCheckResult(RbsConfigurationDefinitions.RBS_CL_GPS_WANTED_POSITION_NOT_SET);
		    ceaseAlarms();
		}

		logger.traceReturn(THIS_CLASS, "geoLocationCheck()");
	}
	
	protected void ceaseAlarms()
	{
		// Each alarm is ceased only if the handler reports it raised, so a cease is never sent for
		// an alarm that is not active.
		logger.traceEnter(THIS_CLASS, "ceaseAlarms()");		
		
		if (alarmHandler.isUnavailableAlarmRaised())
		{
			alarmHandler.ceaseAlarmPositionUnavailable();
		}
		if (alarmHandler.isMismatchAlarmRaised())
		{
			alarmHandler.ceaseAlarmPositionMismatch();	
		}
			
		logger.traceReturn(THIS_CLASS, "ceaseAlarms()");
	}


	/**
	 * Retrieves the wantedPosition from the configuration
	 * @return Returns GpsPosition corresponding to the wantedPosition in the MO, or null if inconsistencies in wantedPosition
	 */
	protected GpsPosition getWantedPosition() throws MoAccessException {
		logger.traceEnter(THIS_CLASS, "getWantedPosition()");

		GpsPosition retVal = null;
		
		try{
	        // A timeout of 0 is passed to the transaction factory. On MoAccessException the read
	        // is rolled back and the exception rethrown. Otherwise it is committed before the
	        // strings are parsed.
	        Control control = transFact.create(TX_TIMEOUT);
	        Coordinator coordinator = control.getCoordinator();
	
	        String latitudeString, longitudeString, altitudeString;
	        try
	        {
				Struct wantedPos = (Struct) this.rbsConfigurationMao.getAttribute("wantedPosition",
																				  coordinator);
			
				latitudeString = (String) wantedPos.getValue("latitude");
				longitudeString = (String) wantedPos.getValue("longitude");
				altitudeString = (String) wantedPos.getValue("altitude");
				// tolerance is overwritten on every read, including with null. The copies saved
				// below feed the mismatch alarm text.
				tolerance = (Integer) wantedPos.getValue("tolerance");
				
				// Save values for error messages if needed
				wantedLatitudeCopy = latitudeString;
				wantedLongitudeCopy = longitudeString;
				wantedAltitudeCopy = altitudeString;

	        }
	        catch (MoAccessException mae)
	        {
	            control.getTerminator().rollback();
	            throw mae;
	        }
	        control.getTerminator().commit();
			
			
			// "-" and "" both mean unset, the same as null.
			boolean latitudeEmpty = (latitudeString == null) || (latitudeString.equals("")) || (latitudeString.equals("-"));
			boolean longitudeEmpty = (longitudeString == null) || (longitudeString.equals("")) || longitudeString.equals("-");
			boolean altitudeEmpty = (altitudeString == null) || (altitudeString.equals("")) || altitudeString.equals("-");
			
			// a partially set wantedPosition deactivates the check; a fully unset one is silently ignored
			if ( latitudeEmpty || longitudeEmpty )
			{
				if ( !(latitudeEmpty && longitudeEmpty && altitudeEmpty) )
				{
					logger.traceAbnormal(THIS_CLASS, "Some parts of wantedPosition are not set or incorrectly set. Geographic location check feature deactivated");
				}
			}
			else
			{
				try
				{
					if (altitudeEmpty)
					{
						retVal = new GpsPosition (parseLatitude(latitudeString),
												  parseLongitude(longitudeString));
					}
					else
					{
						retVal = new GpsPosition (parseLatitude(latitudeString),
												  parseLongitude(longitudeString),
												  Double.parseDouble(altitudeString.trim()));
					}
				}
				catch(NumberFormatException e)
				{
					logger.traceAbnormal(THIS_CLASS, "wantedPosition is not properly formatted. Geographic location check feature deactivated");
				}
			}
		}
		catch (TransactionRolledBackException e)
		{
			// retVal = null will anyway be returned, no need to rethrow.
			logger.traceAbnormal(THIS_CLASS, "Received TransactionRolledBackException exception when setting wanted position");
			e.printStackTrace();
		}
		catch (NoSuchAttributeException e)
		{
			// retVal = null will anyway be returned, no need to rethrow.
			logger.traceAbnormal(THIS_CLASS, "There is no such attribute. Received NoSuchAttributeException exception when setting wanted position");
			e.printStackTrace();
		}
		catch (InactiveTransactionException e)
		{
			// retVal = null will anyway be returned, no need to rethrow.
			logger.traceAbnormal(THIS_CLASS, "Received InactiveTransactionException exception when setting wanted position");
			e.printStackTrace();
		}	
		
		logger.traceReturn(THIS_CLASS, "getWantedPosition()");
		
		return retVal;
	}
	
	

	/**
	 * Retrieves the actualPosition from the GpsSyncRef MO in the node.
	 * @return Returns GpsPosition corresponding to the actualPosition in the MO
	 */
	protected GpsPosition getActualPosition() throws MoAccessException, 
			TransactionRolledBackException, InactiveTransactionException {

		logger.traceEnter(THIS_CLASS, "getActualPosition()");
		
		GpsPosition retVal = null;			
		GpsSyncRefMo gpsMo = null;		

		MoIterator iter = this.rbsConfigurationMao
						.getRbsConfigurationContext()
						.getMoRepositoryWrapper()
						.lookupType("GpsSyncRef");

		// Only the first GpsSyncRef MO returned by the iterator is used. Any others are ignored.
		if (iter != null) {
			while (iter.hasMoreElements()) {
				GpsSyncRefMo tmp = (GpsSyncRefMo) iter.nextElement();
				if (gpsMo == null) 
				{
					gpsMo = tmp;
					break;
				}
			}
		}
		
		// gpsMo will be null if moiterator above is null or if no GPSrefMO exist.
		if (gpsMo == null)
		{
			//No MO to get actual position from. Abort.
			logger.traceAbnormal(THIS_CLASS, "getActualPosition(). The GpsSyncRef MO is not found.");
			return null;
		}
		
		try 
		{
			Control control = transFact.create(TX_TIMEOUT);
			Coordinator coordinator = control.getCoordinator();
			
			String longitudeString;
			String latitudeString;
			String altitudeString;
			
			try
			{
				longitudeString = gpsMo.getLongitude(coordinator);
				latitudeString = gpsMo.getLatitude(coordinator);
				altitudeString = gpsMo.getAltitude(coordinator);
			}
			catch (MoAccessException mae)
			{
				control.getTerminator().rollback();
				throw mae;
			}
		
			control.getTerminator().commit();
			
			// Save values for error messages if needed
			actLongitudeCopy = longitudeString;
			actLatitudeCopy = latitudeString;
			actAltitudeCopy = altitudeString;
			
			// All three actual values must be non-empty, unlike the wanted position, where
			// altitude is optional. Otherwise null is returned, and the caller treats that as
			// unavailable.
			if (longitudeString != null && !longitudeString.equals("") &&
				latitudeString != null && !latitudeString.equals("") &&
				altitudeString != null && !altitudeString.equals("")) {
				retVal = new GpsPosition (parseLatitude(latitudeString),
										  parseLongitude(longitudeString),
				                          Double.parseDouble(altitudeString.trim()));
			}
		}
		catch (NumberFormatException e){
			logger.traceAbnormal(THIS_CLASS, "gpsSyncRef has incorrectly formatted GPS position. Geographic location check feature deactivated");
			e.printStackTrace();
		}
		catch (TransactionRolledBackException e)
		{
			logger.traceAbnormal(THIS_CLASS, "Received TransactionRolledBackException exception when fetching actual position");
			e.printStackTrace();
		}
		catch (InactiveTransactionException e)
		{
			logger.traceAbnormal(THIS_CLASS, "Received InactiveTransactionException exception when fetching actual position");
			e.printStackTrace();
		}	
		
		logger.traceReturn(THIS_CLASS, "getActualPosition()");
		
		return retVal;
	}
	
	/**
	 * Parses a string containing a latitude as degrees, a dot and decimal minutes, with a heading character N or S.
	 * Example N 57.10.9125
	 * @param inValue String to be verified
	 * @return the double value
	 * @throws NumberFormatException if the value could not be parsed correctly
	 */
	protected static double parseLatitude(String inValue) 
			throws NumberFormatException
	{
		inValue = inValue.trim();
		
		// A single character such as "N" is rejected here. Without this check, substring(1) would
		// hand an empty string to the degree parser.
		if (inValue.length() < 2) {
			throw new NumberFormatException("Empty latitude string is not allowed");
		}
		
		char directionChar = inValue.toUpperCase().charAt(0);
		
		int sign = -1;
		
		if (directionChar == 'N') {
			sign = POSITIVE_SIGN;
		} else if (directionChar == 'S') {
			sign = NEGATIVE_SIGN;
		} else {
			throw new NumberFormatException("Bad latitude formatting: " + inValue);
		}
		
		// The heading character sets the sign, so "S 33.51.0" gives about -33.85. A space after
		// the heading character is allowed, because the rest is trimmed before parsing.
		return sign * parseLongitudeLatitude(inValue.substring(1).trim());
	}

	/**
	 * Parses a string containing a longitude as degrees, a dot and decimal minutes, with a heading character E or W.
	 * Example E 11.54.3000
	 * @param inValue String to be verified
	 * @return the double value
	 * @throws NumberFormatException if the value could not be parsed correctly
	 */
	protected static double parseLongitude(String inValue) 
			throws NumberFormatException
	{
		inValue = inValue.trim();
		
		if (inValue.length() < 2) {
			throw new NumberFormatException("Empty longitude string is not allowed");
		}
		
		char directionChar = inValue.toUpperCase().charAt(0);
		
		int sign = -1;
		
		if (directionChar == 'E') {
			sign = POSITIVE_SIGN;
		} else if (directionChar == 'W') {
			sign = NEGATIVE_SIGN;
		} else {
			throw new NumberFormatException("Bad longitude formatting: " + inValue);
		}
		
		return sign * parseLongitudeLatitude(inValue.substring(1).trim());
	}
	
	/**
	 * Parses a string containing degrees, a dot and decimal minutes (0 to 60).
	 * Example 57.10.9125
	 * @param inValue String to be verified
	 * @return the double value
	 * @throws NumberFormatException if the value could not be parsed correctly
	 */
	private static double parseLongitudeLatitude(String inValue) 
			throws NumberFormatException
	{
		// splitIndex = index of the '.'
		int splitIndex = inValue.indexOf('.');
		
		if (splitIndex == -1) {
			throw new NumberFormatException("Bad formatting " +
					 "(the format should contains dot between degree and decimal minutes value)" + inValue);
		}
		
		String degreesString = inValue.substring(0, splitIndex);
		
		int degrees = Integer.parseInt(degreesString);
		
		// This catches "-5.10" after the heading character has been stripped. Without it, the sign
		// would come from the number and not only from N/S or E/W.
		if (degrees < 0) {
			throw new NumberFormatException("Bad formatting (negative degrees not allowed): " + inValue);
		}
		
		// take the part after the '.'
		String minutesString = inValue.substring(splitIndex+1);
		
		double minutes = Double.parseDouble(minutesString);
		
		// Minutes may equal 60 exactly, since the bound is inclusive. Degrees are not range
		// checked here, so "200.0" parses to 200.0.
		if (minutes < 0 || minutes > 60) {
			throw new NumberFormatException("Bad formatting (minutes out of range): " + inValue);
		}
	
		// Result is decimal degrees: "57.10.9125" gives 57 + 10.9125/60, about 57.1819. Only the
		// first dot splits degrees from minutes, so the minutes part keeps its own decimal point.
		return degrees + minutes / 60.0;
	}
	
	/**
	 * Verifies that the wantedPosition values has valid formatting.
	 * The formatting is valid if the values can successfully be parsed using parseLatitude(inValue), parseLongitude(inValue) and Double.parseDouble(inValue)
	 * or if the values are unset, in which case they equal "" or "-".
	 * An unset altitude is accepted. Doesn't take tolerance into account.
	 * @param latitude latitude string to be verified
	 * @param longitude longitude string to be verified
	 * @param altitude altitude string to be verified
	 * @return true if and only if formatting valid
	 */
	public static boolean verifyWantedPositionFormatting(String latitude, String longitude, String altitude)
	{
		// Check if the values are unset, which are valid.
		if ((("".equals(latitude)) || ("-".equals(latitude) )) &&
			(("".equals(longitude)) || ("-".equals(longitude) )) &&
	    	(("".equals(altitude)) || ("-".equals(altitude) ) ))
		{
			// All values are set to unset, which is valid.
			return true;
		}
		
		// Try parsing all values and return false if any parsing fails.
		try
		{
			parseLatitude(latitude);
			parseLongitude(longitude);
			// Unlike getWantedPosition, the altitude here is parsed without trim().
			if (!"".equals(altitude) && !"-".equals(altitude)) {
				Double.parseDouble(altitude);
			}
		} catch (NumberFormatException e)
		{
			return false;
		}
		
		return true;
	}

	/**
	 * Reads the hardware Serial Number and saves it in hwSerialNumCopy.
	 * Throws MoAccessException.
	 */
	protected void getSerialNumber() throws MoAccessException 
	{
		logger.traceEnter(THIS_CLASS, "getSerialNumber()");
		
		String serialNumber = null;
		// "-" is kept for the alarm text when neither PBOOT parameter can be read.
		hwSerialNumCopy = "-";
		
		serialNumber = PbootParamProxyFactory.getPbootParamProxy()
											 .getPbootParameter(
												"fru_serialnumber");

		// check if serial number can't be read from. If so try to read from serialnumber
		if(serialNumber == null)
		{
			logger.traceDebug(THIS_CLASS, "fru_serialnumber not found in PBOOT parameters, trying to find serialnumber");
			serialNumber = PbootParamProxyFactory.getPbootParamProxy()
			 								      .getPbootParameter(
			 								    		  "serialnumber");

			if(serialNumber == null)
			{
				logger.traceError(THIS_CLASS, "serialnumber not found in PBOOT parameters also");
			}
		}
		
		logger.traceDebug(THIS_CLASS, new StringBuffer().append("HW serial number is: ").append(serialNumber).toString());

		if(serialNumber == null)
		{
			logger.traceAbnormal(THIS_CLASS, "HW serial number could not be read.");
		} else {
			this.hwSerialNumCopy = serialNumber;
		}

		logger.traceReturn(THIS_CLASS, "getSerialNumber()");
	}
	
	/**
	 * Creates an AdditionalInfo[] array containing the relevant information
	 * and returns it. All relevant fields needed to be set before calling this method.
	 * @param alarmType either UNAVAILABLE_ALARM or MISMATCH_ALARM
	 * @return the AdditionalInfo[] array for the AddtionalInformation parameter of alarm.
	 */
	protected AdditionalInfo[] getAdditionalInfo(final int alarmType, double distance)
	{
		logger.traceEnter(THIS_CLASS, "getAdditionalInfo()");
		
		AdditionalInfo[] additionalInfo = null;
		
		// The MISMATCH_ALARM text uses the raw copies of the strings last read, not the parsed
		// values. The distance is rounded to at most two decimals, so 12.345 prints as "12.35".
		// Any other alarmType returns null.
		if (alarmType == MISMATCH_ALARM)
		{
			additionalInfo = new AdditionalInfo[4];
			
			additionalInfo[0] =
					new AdditionalInfo("Physical position", actLatitudeCopy + " "
													  	   + actLongitudeCopy + " "
													  	   + actAltitudeCopy);
			additionalInfo[1] =
					new AdditionalInfo("Configured position", wantedLatitudeCopy + " "
															  + wantedLongitudeCopy + " "
															  + wantedAltitudeCopy);
			additionalInfo[2] =
					new AdditionalInfo("Difference (m)", new DecimalFormat(
															"#.##")
															.format(distance));
			additionalInfo[3] =
					new AdditionalInfo("Hardware serial number", hwSerialNumCopy);
		} else
		{
			if (alarmType == UNAVAILABLE_ALARM)
			{
				additionalInfo = new AdditionalInfo[1];
				
				additionalInfo[0] =
						new AdditionalInfo("Hardware serial number", hwSerialNumCopy);
			}
		}
		
		if (additionalInfo != null) {
			//Log
			for (int i = 0; i < additionalInfo.length; i++)
			{
				logger.traceGeneral(THIS_CLASS, additionalInfo[i].getName() + ": " + additionalInfo[i].getValue());
			}
		}
		
		logger.traceReturn(THIS_CLASS, "getAdditionalInfo()");
		
		return additionalInfo;
	}
	
	/**
	 * geoCheckResult setter (synchronized).
	 * Sets also geoCheckResultReady
	 * @param result
	 */
	private void setGeoCheckResult(Integer result)
	{
		// The result is written before the ready flag is set. A reader that sees ready and then
		// reads the result gets the new value.
		this.geoCheckResult = result;
		
		synchronized(this.geoCheckResultReady){
			this.geoCheckResultReady = Boolean.TRUE;
		}
	}
	
	/**
	 * Verifies if result of Geographic check job exists
	 * @return true if result is ready, otherwise returns false
	 */
	public boolean resultReady(){
		
		synchronized(this.geoCheckResultReady){
			return this.geoCheckResultReady;
		}
	}
	
	public Integer geoLocationCheckResult(){
		
		return this.geoCheckResult;
	}
	
	/**
	 * Sets alarm handler to be used while executed geo location checking
	 * @param inAlarmHandler - alarm handler
	 */
	public void setAlarmHandler(AlarmHandler inAlarmHandler)
	{
		this.alarmHandler = inAlarmHandler;
	}
	
	/**
	 * Sets sleeper method to be used when suspending thread in different job contexts
	 * @param inSleeper
	 */
	public void setSleeper(Sleeper inSleeper)
	{
		this.sleeper = inSleeper;
	}
	
	protected class SleeperImpl implements Sleeper
	{

        protected boolean isSleeping = false;

        @Override
        public void SleepMinutes(int minutes) throws InterruptedException
        {
            synchronized (this)
            {
                isSleeping = true;
            }

            TimeUnit.MINUTES.sleep(minutes);

            // totalTimeElapsed is counted in seconds. It is updated outside any lock, while other
            // threads read it through the public field.
            totalTimeElapsed += minutes*60;

            synchronized (this)
            {
                isSleeping = false;
            }
        }


		@Override
		public void SleepSeconds(int seconds) throws InterruptedException
		{
            synchronized (this)
            {
                isSleeping = true;
            }

            //for start reason 2 the time is only counted, not actually waited
            if(startReason!=2){
            	TimeUnit.SECONDS.sleep(seconds);
            }

            totalTimeElapsed += seconds;

            synchronized (this)
            {
                isSleeping = false;
            }
		}
    }
	
	public interface Sleeper
	{
		
		public void SleepMinutes(int minutes) throws InterruptedException;
		
		public void SleepSeconds(int seconds) throws InterruptedException;
	}
}
