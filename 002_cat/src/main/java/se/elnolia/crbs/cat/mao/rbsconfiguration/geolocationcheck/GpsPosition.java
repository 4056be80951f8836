package se.elnolia.crbs.cat.mao.rbsconfiguration.geolocationcheck;

public class GpsPosition {

	// GpsPosition is utility class to do distance calculation between two gps positions
	
	// Float values contain around 7 significant digits
	// Double values contain around 16 significant digits
	
	// 1 degree is around 111 km, which means we need more than 5 digits after the comma
	// to have meter resolution or more for the distance (latitude, longitude)
	
	// earth equator radius (m)
	protected final static double earthRadius = 6378100;
	
	// Value have to be double 
	// latitude: north positive
	// longitude: east positive
	// altitude: up positive
	
	private final double latitude;	// Range [-90, +90]
	private final double longitude; // Range [-180, +180]
	private final double altitude;
	private final boolean hasAltitude;
	

	public GpsPosition(final double _latitude, final double _longitude, final double _altitude) {
		latitude = _latitude;
		longitude = _longitude;
		altitude = _altitude;
		hasAltitude = true;
	}
	
	public GpsPosition(final double _latitude, final double _longitude) {
		latitude = _latitude;
		longitude = _longitude;
		altitude = 0.0;
		hasAltitude = false;
	}
	
	/**
	 * True when this position is within 1 cm (squared distance below 0.0001 m^2) of lat 0, lon 0,
	 * altitude 0.
	 */
	public boolean allValuesZero() {
		// Measure squared distance to the empty 3d point
		
		if (distanceSquared(this, new GpsPosition(0.0, 0.0, 0.0)) < 0.0001) {
			return true;
		}
		return false;
	}
	
	public static double distanceSquared(final GpsPosition a, final GpsPosition b) {
		
		// Use polar coordinate system for the calculation
		// latitude is 90 degrees - theta  
		// longitude is phi
		
		// cartesian:
		// x in direction 0 (north lat 0, east long 0)
		// y in direction 90 degrees (north lat 0, east long 90)
		// z in direction of the north pole
		
		// These conversions use the following relations
		// cos(PI/2-a) = sin(a)
		// sin(PI/2-a) = cos(a)
		// x = r*sin(theta)*cos(phi)
		// y = r*sin(theta)*sin(phi)
		// z = r*cos(theta)
		
		final double aCosLatitude = Math.cos(Math.toRadians(a.latitude));
		final double aSinLatitude = Math.sin(Math.toRadians(a.latitude));
		final double aCosLongitude = Math.cos(Math.toRadians(a.longitude));
		final double aSinLongitude = Math.sin(Math.toRadians(a.longitude));
		
		final double bCosLatitude = Math.cos(Math.toRadians(b.latitude));
		final double bSinLatitude = Math.sin(Math.toRadians(b.latitude));
		final double bCosLongitude = Math.cos(Math.toRadians(b.longitude));
		final double bSinLongitude = Math.sin(Math.toRadians(b.longitude));

		double aRadius;
		double bRadius;
		
		// Altitude is added to the radius only when both points have one; otherwise both sit on
		// the sphere, so a 3D and a 2D position compare at surface level.
		if (a.hasAltitude && b.hasAltitude) {
			aRadius = earthRadius + a.altitude;
			bRadius = earthRadius + b.altitude;
		} else {
			aRadius = earthRadius;
			bRadius = earthRadius;
		}
		
		// a vector
		final double x1 = aRadius * aCosLatitude * aCosLongitude;
		final double y1 = aRadius * aCosLatitude * aSinLongitude;
		final double z1 = aRadius * aSinLatitude;
		
		// b vector
		final double x2 = bRadius * bCosLatitude * bCosLongitude;
		final double y2 = bRadius * bCosLatitude * bSinLongitude;
		final double z2 = bRadius * bSinLatitude;
		
		// returning squared value
		return (x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2) + (z1 - z2) * (z1 - z2);
	}

	/**
	 * Chord length in meters between the two positions.
	 */
	public static double distance(final GpsPosition a, final GpsPosition b) {
		
		return Math.sqrt( distanceSquared(a,b));
		
	}

}
