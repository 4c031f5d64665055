package com.tordafen.lp7.signature.unsignedattributes;

import com.tordafen.lp7.LP7Exception;

import org.bouncycastle.tsp.TimeStampRequest;
import org.bouncycastle.tsp.TimeStampResponse;

/**
 * Sends a time-stamp request to a TSA and returns its response.
 */
public interface LP7TimeStampRequestor {

	TimeStampResponse getTimeStampResponse(TimeStampRequest request) throws LP7Exception;
}
