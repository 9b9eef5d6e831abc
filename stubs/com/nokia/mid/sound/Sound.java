// Stand-in for Nokia's Sound, which no registry serves: the phone's speaker is a device, so this
// keeps what it is given and plays nothing.
package com.nokia.mid.sound;

public class Sound 
{
	private final byte[] data;
	private final int type;
	private int gain;
	private int loops;

	public Sound(byte[] data, int type)
	{
		this.data = data;
		this.type = type;
	}

	public void play(int loops)
	{
		this.loops = loops;
	}

	public void stop()
	{
	}

	public void setGain(int gain)
	{
		this.gain = gain;
	}
}
