/*
 * Holds one static route read from string input. The constructor converts the route index and
 * metric to Integer and the redistribute option to Boolean through ParserHelper, naming each
 * attribute in the call. It keeps the address, mask and next hop as raw strings. Any IOException
 * from a conversion ends construction, so no half-built route is returned. All fields are final
 * and exposed only through getters.
 */
package se.elnolia.crbs.cat.mao.rbsconfiguration.sitebasic.datastructure;

import java.io.IOException;

import se.elnolia.crbs.cat.mao.rbsconfiguration.helper.ParserHelper;

/****************************************************************************************************************************
 * Class to store the Static Routes Data.
 ****************************************************************************************************************************/
public class StaticRoutesData {
	//***********************************************************************************************
	// Private object variables
	//***********************************************************************************************
	private final Integer indexOfStaticRoute;
	/**
	 * These three address values are stored unchanged; no format check is made here.
	 */
	private final String ipAddress;
	private final String networkMask;
	private final String nextHopIpAddr;
	private final Boolean redistribute;
	private final Integer routeMetric;
	
	//***********************************************************************************************
	// Constructors
	//***********************************************************************************************
	public StaticRoutesData(final String inIndexOfStaticRoute, final String inIpAddress, final String inNetworkMask, final String inNextHopIpAddr, final String inRedistribute, final String inRouteMetric) throws IOException {
		// Each conversion gets the attribute name along with the raw text, so it can report which
		// attribute failed. The steps run in field order, so an index failure stops construction
		// before the later conversions run.
		this.indexOfStaticRoute = ParserHelper.convertIntegerAttribute("indexOfStaticRoute", inIndexOfStaticRoute);
		this.ipAddress = inIpAddress;
		this.networkMask = inNetworkMask;
		this.nextHopIpAddr = inNextHopIpAddr;
		// Option-style conversion, unlike the integer attributes on either side of it.
		this.redistribute = ParserHelper.convertOptionBoolean("redistribute", inRedistribute);
		this.routeMetric = ParserHelper.convertIntegerAttribute("routeMetric", inRouteMetric);
	}
	
	//***********************************************************************************************
	// Public object methods
	//***********************************************************************************************	
	public Integer getIndexOfStaticRoute() {
		return indexOfStaticRoute;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public String getNetworkMask() {
		return networkMask;
	}

	public String getNextHopIpAddr() {
		return nextHopIpAddr;
	}

	public Boolean getRedistribute() {
		return redistribute;
	}

	public Integer getRouteMetric() {
		return routeMetric;
	}
}
