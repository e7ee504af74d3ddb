package kr.co.velvera.mjpeg;

/* The camera control class that IIOTCListener names; nothing in the app implements or calls that listener. */
public class h264Camera {
}
