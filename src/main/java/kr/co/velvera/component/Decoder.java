/*
 * Sends control commands to a camera's decoder endpoint over HTTP GET and reports whether the
 * camera answered with status 200. Each control overload builds a query string from the stored
 * base URL and credentials and records the last command in the fields. It then runs the inner
 * RequestThread synchronously and reads back the flag that the request left behind.
 */
package kr.co.velvera.component;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import kr.co.vallenix.Constants;

import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class Decoder {
	/**
	 * command and onestep hold the values from the most recent control call; onestep starts at 1
	 * and is put on the wire only by the two-argument overload.
	 */
	int		command;	
	String	url, user, pwd;
	int		onestep = 1;
	
	public Decoder(String url, String user, String pwd) {
		this.setUrl(url);
		this.setUser(user);
		this.setPwd(pwd);
	}
	
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public int getCommand() {
		return command;
	}

	public void setCommand(int command) {
		this.command = command;
	}

	public int getOnestep() {
		return onestep;
	}

	public void setOnestep(int onestep) {
		this.onestep = onestep;
	}

	/**
	 * The URL is built before the fields are touched, so an encoding failure (an IOException
	 * subclass) propagates with command and onestep unchanged.
	 */
	public boolean control( int command, int onestep ) throws IOException {
		// http(s)://ip:port/decoder_control.cgi?user=USER&pwd=PWD
		// &command=CONTROL&onestep=ONESTEP
		
		String commandUrl = this.getUrl() + Constants.CGI_DECODER_CONTROL
							+ "?"
							+ "user=" + Device.encode(this.getUser())
							+ "&pwd=" + Device.encode(this.getPwd())
							+ "&command=" + command
							+ "&onestep=" + onestep;
		
		
		this.setCommand(command);
		this.setOnestep(onestep);
		
		// runs the request on the calling thread
		RequestThread requestThread = new RequestThread( commandUrl );
		requestThread.run();
		return requestThread.ok;
	}
	
	/**
	 * Unlike the two-argument form, an encoding failure returns false instead of throwing; the
	 * stored onestep is rewritten with its own current value and is not sent.
	 */
	public boolean control( int command ) {
		// http(s)://ip:port/decoder_control.cgi?user=USER&pwd=PWD
		// &command=CONTROL
		
		String commandUrl;
		try {
			commandUrl = this.getUrl() + Constants.CGI_DECODER_CONTROL
							+ "?"
							+ "user=" + Device.encode(this.getUser())
							+ "&pwd=" + Device.encode(this.getPwd())
							+ "&command=" + command;
		} catch (UnsupportedEncodingException e) {
			return false;
		}
		
		
		this.setCommand(command);
		this.setOnestep(onestep);
		
		// runs the request on the calling thread
		RequestThread requestThread = new RequestThread( commandUrl );
		requestThread.run();
		return requestThread.ok;
	}	
	
	class RequestThread extends Thread {
		
		String url;
		/**
		 * ok is assigned only after execute returns, so it stays false when execute throws
		 * IOException; it is true only for HTTP 200.
		 */
		boolean ok;
		
		public RequestThread(String strUrl) {
			this.url = strUrl;
		}
		
		@Override
		public void run() {
	        DefaultHttpClient client = new DefaultHttpClient();
	        try {
		        HttpGet get = new HttpGet( url );  		      
		        ok = client.execute(get).getStatusLine().getStatusCode() == HttpStatus.SC_OK;
		        
	        } catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Shutting the connection manager in finally releases this one-request client's
				// connections whether execute succeeded or threw.
				client.getConnectionManager().shutdown();
			}
		}		
	}
}
