/*
 * Declares the type name and three actions of a UlSpectrumAnalyzer managed object: starting,
 * stopping and querying the capability of Ulsa sampling. Each action takes an auth string and a
 * transaction Coordinator.
 */
package se.elnolia.crbs.cat.mao.ulspectrumanalyzer;

import se.elnolia.cello.moframework.MoAccessException;
import se.elnolia.cello.moframework.Struct;
import se.elnolia.cello.transaction.Coordinator;
import se.elnolia.crbs.cat.common.exception.ActionAlreadyInProgressException;
import se.elnolia.crbs.cat.common.exception.NoLicenseException;
import se.elnolia.crbs.omf.mao.commonmo.NoConnectionWithUnitException;

public interface UlSpectrumAnalyzerMao {

	public static final String TYPE_NAME = "UlSpectrumAnalyzer";



	/**
	 * Of the three actions, only this one declares ActionAlreadyInProgressException.
	 */
	public void actionStartUlsaSampling(String auth,String gid,String mac,String eac,String activationStartTime,int samples,int clip,int loc,int acc,int etarRm,int secPath,String rootId,int heightCor,Coordinator commit) throws MoAccessException,NoLicenseException,NoConnectionWithUnitException,ActionAlreadyInProgressException;


	public Struct actionGetUlsaSamplingCapability(String auth,Coordinator commit) throws MoAccessException,NoLicenseException,NoConnectionWithUnitException;


	/**
	 * Stopping declares only MoAccessException, unlike the other two actions.
	 */
	public void actionStopUlsaSampling(String auth,Coordinator commit) throws MoAccessException;

}
