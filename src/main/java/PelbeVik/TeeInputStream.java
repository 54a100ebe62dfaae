/*
 * Passes reads through to a wrapped stream and copies each byte actually returned to a
 * TrafficLogger under a stream name. Counts and end-of-stream values are returned unchanged.
 */
package PelbeVik;

import java.io.IOException;
import java.io.InputStream;

class TeeInputStream extends InputStream {
	private String streamName = "";
	private TrafficLogger sink = null;
	private InputStream wrapped = null;
	private boolean closeWrapped = true;
	private byte[] singleByte = new byte[1];
	
	public TeeInputStream(InputStream inStream, TrafficLogger sink, String streamName)
	{
		this(inStream, sink, streamName, null, true);
	}
	
	public TeeInputStream(InputStream inStream, TrafficLogger sink, String streamName, String command, boolean closeWrapped) {
		wrapped = inStream;
		this.sink = sink;
		if (streamName == null) streamName = "";
		this.streamName = streamName;
		this.closeWrapped = closeWrapped;

		// begin a sequence in the sink before the input
		if (this.sink != null && command != null && command.length() > 0) {
			this.sink.begin(this.streamName, command);
		}
	}
	
	@Override
	public int available() throws IOException
	{			
		return wrapped.available();
	}
	
	@Override
	public int read() throws IOException
	{	
		int c = wrapped.read();
		if (c != -1) {
			// The int is masked into a reused one-byte buffer, so single-byte reads log through
			// the same call as array reads.
			singleByte[0] = (byte)(c & 0xFF);
			if (sink != null)
				sink.log(streamName, singleByte, 0, 1);
		}
		return c;
	}
	
	@Override
	public int read(byte[] b, int off, int len) throws IOException
	{
		int n = wrapped.read(b, off, len);
		if (n > 0 && sink != null)
			sink.log(streamName, b, off, n);
		return n;
	}
	
	@Override
	public void close() throws IOException
	{
		// A nested tee is always closed, so its own setting decides whether the innermost stream
		// closes. Close errors are swallowed.
		if (closeWrapped || wrapped instanceof TeeInputStream) {
			try {
				wrapped.close();
			} catch (IOException e) { }
		}
	}
}
