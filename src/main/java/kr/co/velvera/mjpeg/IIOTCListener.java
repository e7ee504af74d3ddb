package kr.co.velvera.mjpeg;

import android.graphics.Bitmap;

public interface IIOTCListener {

	/*
	 * Reports the status of the session.
	 * 
	 * @param camera -- camera control class
	 * 
	 * @param resultCode -- status of the session
	 */
	public void receiveSessionInfo(h264Camera camera, int resultCode);

	/*
	 * Reports the AV channel index once the channel to the device is set up.
	 * Use this avIndex to get video/audio and to send IO commands to the
	 * device.
	 * 
	 * @param camera -- camera control class
	 * 
	 * @param avIndex -- AVChannel index
	 * 
	 * @param resultCode -- Returns the result.
	 */
	public void receiveChannelInfo(h264Camera camera, int avIndex, int resultCode);

	/*
	 * For Video. Delivers a decoded image.
	 * 
	 * @param camera -- camera control class
	 * 
	 * @param avIndex -- AVChannel index
	 * 
	 * @param imgBmp -- image bitmap
	 */
	public void receiveFrameData(h264Camera camera, int avIndex, Bitmap imgBmp);

	public void receiveIOCtrlData(h264Camera camera, int avIndex, int ioCtrlType, byte data[]);

	/*
	 * For Video. About stream information.
	 * 
	 * @param camera -- camera control class
	 * 
	 * @param avIndex -- AVChannel index
	 * 
	 * @param bitRate -- bit rate
	 * 
	 * @param frameCount -- frame count
	 * 
	 * @param incompleteFrameCount -- incomplete frame count
	 * 
	 * @param onlineNum -- number of online viewers
	 * 
	 * @param codecId -- codec ID
	 */
	public void receiveFrameInfo(h264Camera camera, int avIndex, long bitRate,
			int frameCount, int incompleteFrameCount, int onlineNum, int codecId);

}
