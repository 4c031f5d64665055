/*
 * Requests an RFC 3161 timestamp token over data using only static methods. requestTimeStampToken
 * builds a request that asks for the certificate and picks TCP or HTTP transport from the
 * parameter mode. It then parses the reply with the given provider, checks the reply against the
 * request, and returns its token. In TCP mode each message is framed as a 4-byte big-endian length
 * followed by a one-byte type, and the length counts the type byte.
 */
package com.tordafen.xlp7.timestamp;

import com.tordafen.xlp7.HttpProxy;
import com.tordafen.xlp7.LP7TimeStampProtocolParams;
import com.tordafen.xlp7.exceptions.LP7Exception;
import com.tordafen.xlp7.exceptions.LP7TimeStampException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.Socket;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.ByteArrayRequestEntity;
import org.apache.commons.httpclient.methods.PostMethod;

/**
 * The <code>TimeStampProtocolEngine</code> class implements the RFC 3161 protocol through 
 * different transport mechanisme like TCP or HTTP.
 */
public class TimeStampProtocolEngine {
	
	/**
	 * Reads exactly count bytes in chunks of up to 8192, throwing EOFException if the stream ends
	 * early. The initial buffer size is capped, so a large declared length does not preallocate;
	 * for example, a count of 10000 takes at least two reads, 8192 and then 1808, and a count of 0
	 * returns an empty array.
	 */
	private static byte[] readBytes(DataInputStream input, int count) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(count, 8192));
		byte[] buffer = new byte[8192];
		int remaining = count;
		while (remaining > 0) {
			int read = input.read(buffer, 0, Math.min(buffer.length, remaining));
			if (read < 0) {
				throw new EOFException();
			}
			out.write(buffer, 0, read);
			remaining -= read;
		}
		return out.toByteArray();
	}
	
	private static InputStream getTimeStampResponseOverTCP(
			LP7TimeStampProtocolParams tspParams,
			byte[] requestBin) 
		throws IOException, ConnectException, LP7TimeStampException{
		
		// The reply is copied fully into memory before the finally block closes the socket, so the
		// returned stream stays readable afterwards.
		Socket clientSocket = new Socket(tspParams.getHost(), tspParams.getTcpPort());
		try {
			// Any blocking read that waits longer than this timeout throws SocketTimeoutException,
			// which is an IOException.
			clientSocket.setSoTimeout(tspParams.getSoTimeout());
    
			DataInputStream input = new DataInputStream(
	    			clientSocket.getInputStream());
			DataOutputStream output = new DataOutputStream(
			    	clientSocket.getOutputStream());
		
			// 1.Send Request (length includes the one-byte message type)
			output.writeInt(requestBin.length + 1);
			// For example, a 100-byte request is sent as length 101, type byte 0, then the 100
			// request bytes.
			output.writeByte(0);
			output.write(requestBin);
			output.flush();
		
			// 2.Get Response
			int length = input.readInt();
			// A length below 1 cannot cover the type byte, and rejecting it keeps length - 1 from
			// going negative.
			if (length < 1) {
				throw new LP7TimeStampException("Invalid response length.");
			}
			byte type = input.readByte();
		
			byte[] stream = null;
		
			// Only type 5 is accepted, and its payload is the rest of the frame; a length of 500
			// yields 499 payload bytes.
			switch (type) {
				// final response message
				case 5:
			    	stream = readBytes(input, length - 1);
			    	break;

				default:
			    	throw new LP7TimeStampException("Not supported response format.");
			}
	
			return new ByteArrayInputStream(stream);
		} finally {
			clientSocket.close();
		}
	}

	private static InputStream getTimeStampResponseOverHTTP(
			LP7TimeStampProtocolParams tspParams,
			byte[] requestBin) 
		throws IOException, ConnectException{
		
		// In HTTP mode the host parameter is used as the full POST target, whereas TCP mode uses
		// it as a socket host name.
		PostMethod httppost = new PostMethod(tspParams.getHost());
		httppost.setRequestEntity(
				new ByteArrayRequestEntity(requestBin,"application/timestamp-query"));
		HttpClient httpclient = new HttpClient();
		httpclient.getHttpConnectionManager().getParams().setSoTimeout(tspParams.getSoTimeout());

		//Proxy
		HttpProxy.initProxy(httpclient);
		// The body is returned as a live stream from the connection and is not buffered here.
		httpclient.executeMethod(httppost);

		return httppost.getResponseBodyAsStream();
	}

	public static TimeStampToken requestTimeStampToken( LP7TimeStampProtocolParams tspParams,
														byte[] data,
														String signingProvider ) 
														throws IOException, ConnectException, LP7TimeStampException, LP7Exception{
		TimeStampRequestFactory requestFactory = new TimeStampRequestFactory();
		// This asks the responder to include its certificate in the reply.
		requestFactory.setCertReq(true);
		TimeStampRequest request = requestFactory
				.generate(tspParams.getDigestAlgorithmOID(),data);
		byte[] requestBin = request.getEncoded();
		
		InputStream ins = null;
		
		// Any mode other than TCP or HTTP throws before a connection is opened.
		switch(tspParams.getMode()){
			// TCP
			case LP7TimeStampProtocolParams.TCP_MODE:{
				ins = getTimeStampResponseOverTCP(tspParams,requestBin);
			}
			break;
			// HTTP
			case LP7TimeStampProtocolParams.HTTP_MODE:{
				ins = getTimeStampResponseOverHTTP(tspParams,requestBin);
			}
			break;
			default:
				throw new LP7TimeStampException("Not supported TSP mode.");
		}
		
		TimeStampResponse response = new TimeStampResponse(ins,signingProvider);
		
		// The reply is checked against the same request object that was sent before the token is
		// taken from it.
		response.validate(request);
		
		return response.getTimeStampToken();
		
	}
}
