/*
 * Holds one protocol frame (a command byte, a data-mark byte and a payload in frameData) and turns
 * it into a 20-byte masked frame for sending. For an outgoing frame, callers use the length
 * constructor, fill frameData directly, then call ToTargetDevice, which recomputes the checksum on
 * every call. For a received frame, the byte-array constructor copies the payload, and getUserName
 * or getLogUserName decode GB2312 text from fixed payload offsets.
 */
package com.lannomex.bluetooth.anlockbluerentclient;

import com.lannomex.bluetooth.anlockbluerentclient.utility.SecurityEncode;

public class LannomexProtocol {

	/**
	 * Payload buffer. The constructors set indices 0 to 13, and only those 14 bytes are sent.
	 * Index 14 starts at zero, yet CheckSum still adds it and getLogUserName reads it. Being
	 * public, it may also be written directly by callers.
	 */
	public byte[] frameData = new byte[15];	

	/**
	 * Request codes. Each reply code is its request code plus 0x10; for example, OPENDOOR 0x06 is
	 * answered by OPENDOOR_RETURN 0x16.
	 */
	public static final byte  LANNOMEX_COMMAND_SEARCH = 0x01;
	public static final byte  LANNOMEX_COMMAND_SETTING = 0x02;
	public static final byte  LANNOMEX_COMMAND_BROADCASE = 0x03;
	public static final byte  LANNOMEX_COMMAND_ADD = 0x04;
	public static final byte  LANNOMEX_COMMAND_DELETE = 0x05;
	public static final byte  LANNOMEX_COMMAND_OPENDOOR = 0x06;
	public static final byte  LANNOMEX_COMMAND_LOCK = 0x07;
	public static final byte  LANNOMEX_COMMAND_UNLOCK = 0x08;
	public static final byte  LANNOMEX_COMMAND_VERIFY = 0x09;
	public static final byte  LANNOMEX_COMMAND_BREAK = 0x0a;
	public static final byte  LANNOMEX_COMMAND_SEARCH_RETURN = 0x11;
	public static final byte  LANNOMEX_COMMAND_SETTING_RETURN = 0x12;
	public static final byte  LANNOMEX_COMMAND_BROADCASE_RETURN = 0x13;
	public static final byte  LANNOMEX_COMMAND_ADD_RETURN = 0x14;
	public static final byte  LANNOMEX_COMMAND_DELETE_RETURN = 0x15;
	public static final byte  LANNOMEX_COMMAND_OPENDOOR_RETURN = 0x16;
	public static final byte  LANNOMEX_COMMAND_LOCK_RETURN = 0x17;
	public static final byte  LANNOMEX_COMMAND_UNLOCK_RETURN = 0x18;
	public static final byte  LANNOMEX_COMMAND_VERIFY_RETURN = 0x19;
	public static final byte  LANNOMEX_COMMAND_BREAK_RETURN = 0x1a;
	public static final byte  LANNOMEX_COMMAND_NULL = 0x10;

	/**
	 * Parameter identifiers, most paired with a _SPACE constant holding a byte count for that
	 * parameter.
	 */
	public static final byte  LANNOMEX_PARM_TIME = 0x01;
	public static final byte  LANNOMEX_PARM_TIME_SPACE = 0x04;
	public static final byte  LANNOMEX_PARM_LOCKNAME = 0x02;
	public static final byte  LANNOMEX_PARM_LOCKNAME_SPACE = 0x08;

	public static final byte  LANNOMEX_PARM_VOLTAGE = 0x03;
	public static final byte  LANNOMEX_PARM_VOLTAGE_SPACE = 0x02;

	public static final byte  LANNOMEX_PARM_LOCKATTR = 0x05;
	public static final byte  LANNOMEX_PARM_LOCKATTR_SPACE = 0x01;

	public static final byte  LANNOMEX_PARM_LOCKKEY = 0x06;

	public static final byte  LANNOMEX_PARM_USERCOUNT = 0x04;
	public static final byte  LANNOMEX_PARM_USERCOUNT_SPACE = 0x01;

	public static final byte  LANNOMEX_PARM_USERNO = 0x10;
	public static final byte  LANNOMEX_PARM_USERNO_SPACE = 0x01;

	public static final byte  LANNOMEX_PARM_USERNAME = 0x11;
	public static final byte  LANNOMEX_PARM_USERNAME_SPACE = 9;

	public static final byte  LANNOMEX_PARM_USERINFO = 0x12;
	public static final byte  LANNOMEX_PARM_USERINFO_SPACE = 12;

	public static final byte  LANNOMEX_PARM_FINGER = 0x21;
	public static final byte  LANNOMEX_PARM_FINGER_SPACE = 0x01;

	public static final byte  LANNOMEX_PARM_OPENCARD = 0x20;
	public static final byte  LANNOMEX_PARM_OPENCARD_SPACE = 0x05;
	public static final byte  LANNOMEX_PARM_OPENPASS1 = 0x22;
	public static final byte  LANNOMEX_PARM_OPENPASS2 = 0x23;
	public static final byte  LANNOMEX_PARM_OPENPASS3 = 0x24;
	public static final byte  LANNOMEX_PARM_OPENPASS4 = 0x25;
	public static final byte  LANNOMEX_PARM_OPENPASS5 = 0x26;
	public static final byte  LANNOMEX_PARM_OPENPASS6 = 0x27;
	public static final byte  LANNOMEX_PARM_OPENPASS7 = 0x28;
	public static final byte  LANNOMEX_PARM_OPENPASS8 = 0x29;
	public static final byte  LANNOMEX_PARM_OPENPASS9 = 0x2a;
	public static final byte  LANNOMEX_PARM_OPENPASSA = 0x2b;
	public static final byte  LANNOMEX_PARM_OPENPASS_SPACE = 8;

	public static final byte  LANNOMEX_PARM_VALIDTIME1 = 0x40;
	public static final byte  LANNOMEX_PARM_VALIDTIME2 = 0x41;
	public static final byte  LANNOMEX_PARM_VALIDTIME3 = 0x42;
	public static final byte  LANNOMEX_PARM_VALIDTIME4 = 0x43;
	public static final byte  LANNOMEX_PARM_VALIDTIME5 = 0x44;
	public static final byte  LANNOMEX_PARM_VALIDTIME6 = 0x45;
	public static final byte  LANNOMEX_PARM_VALIDTIME_SPACE = 14;

	public static final byte  LANNOMEX_PARM_OPENRECORD = (byte)0x30;
	public static final byte  LANNOMEX_PARM_OPENRECORD_SPACE = 14;

	public static final byte  LANNOMEX_PARM_PROMPT = (byte)0x50;
	public static final byte  LANNOMEX_PARM_PROMPT_SPACE = 0x01;

	public static final byte  LANNOMEX_PARM_ADMINACCOUNT = (byte)0x60;
	public static final byte  LANNOMEX_PARM_ADMINACCOUNT_SPACE = 10;

	public static final byte  LANNOMEX_PARM_ROMVER = (byte)0x51;
	public static final byte  LANNOMEX_PARM_ROOMINFO = (byte)0x61;

	public static final byte  LANNOMEX_PARM_CHECKINTIME = (byte)0x62;
	public static final byte  LANNOMEX_PARM_APARTNO = (byte)0x63;
	public static final byte  LANNOMEX_PARM_ERROR = (byte)0xff;

	public static final byte  LANNOMEX_PARM_NULL = 0x00;
	public static final byte  LANNOMEX_PARM_NULL_SPACE = 0x00;
	//0xAA	
	private byte frameSynHead = (byte) 0xaa;
	//0x5a
	private byte framePackageHead = (byte) 0x5a;
	private byte framePackageCommand;
	private byte framePackageDataMark;
	private byte frameVerify;
	//0xa5
	private byte frameEnd;
	/**
	 * Set from the first constructor's length argument, or to 14 by the receiving constructor.
	 */
	private byte lengthData = 0x00;
	
	/**
	 * Decodes payload bytes 1 to 13 as GB2312, skipping byte 0. trim removes zero padding because
	 * NUL is below U+0020. Any failure yields an empty string.
	 */
	public String getUserName()
	{
		String resultData="";
		try
		{
			byte tempPostByte[]=new byte[13];
			System.arraycopy(frameData, 1, tempPostByte, 0, 13);
			resultData =new String (tempPostByte,"GB2312").trim();

		}
		catch(Exception e)
		{
		}

		return resultData;
	}
	
	/**
	 * Decodes the 8 bytes at payload indices 7 to 14 as GB2312, so it reaches index 14, which
	 * ToTargetDevice never sends. Any failure yields an empty string.
	 */
	public String getLogUserName()
	{
		String resultData="";
		try
		{
			byte tempPostByte[]=new byte[8];
			System.arraycopy(frameData, 7, tempPostByte, 0, 8);
			resultData =new String (tempPostByte,"GB2312").trim();

		}
		catch(Exception e)
		{
		}

		return resultData;
	}

	/**
	 * Builds an outgoing frame with an all-zero payload, to be filled through frameData before
	 * ToTargetDevice. The end marker 0xA5 is set here rather than in the field declaration.
	 */
	public LannomexProtocol(byte commandType,byte dataMark,byte lenth)
	{
		framePackageCommand=commandType;
		framePackageDataMark=dataMark;
		for (int i=0;i<14;i++)
		{
			frameData[i] = 0;
		}
		frameVerify=0;
		frameEnd=(byte)0xa5;			
		lengthData=lenth;				
	}

	/**
	 * Copies the first 14 bytes of a received payload. A receiveData shorter than 14 throws
	 * ArrayIndexOutOfBoundsException, and index 14 stays zero.
	 */
	public LannomexProtocol(byte commandType,byte dataMark,byte []receiveData)
	{
		framePackageCommand=commandType;
		framePackageDataMark=dataMark;
		lengthData=14;
		for (int i=0;i<14;i++)
		{
			frameData[i] = receiveData[i];
		}
		frameVerify=0;
		frameEnd=(byte)0xa5;	
	}

	/**
	 * Lays out 0xAA, 0x5A, command, data mark, payload bytes 0 to 13, checksum and 0xA5, then
	 * masks the frame. Returns null if any step throws.
	 */
	public byte[] ToTargetDevice()
	{
		byte[] returnData=new byte[20];
		byte []returnDataEncpty;
		// The checksum is taken over the plain bytes before masking, so it must be computed first.
		frameVerify= CheckSum();	

		try
		{
			returnData[0]=frameSynHead;
			returnData[1]=framePackageHead;
			returnData[2]=framePackageCommand;
			returnData[3]=framePackageDataMark;
			for (int i=4;i<(18);i++)
			{
				returnData[i] = frameData[i-4];
			}
			returnData[18]=frameVerify;
			returnData[19]=frameEnd;	
			
			// The result is used as an XOR mask and needs at least 19 bytes; a shorter array makes
			// the loop throw, so the method returns null.
			returnDataEncpty=SecurityEncode.PrngEncpty(returnData);

			// Byte 0 (0xAA) stays unmasked. Byte 1 uses mask byte 0, end byte 19 uses mask byte 1,
			// and bytes 2 to 18 each use the mask byte at the same index.
			returnData[1]^=returnDataEncpty[0];
			returnData[19]^=returnDataEncpty[1];
			for(int i=2;i<19;i++)
			{
				returnData[i]^=returnDataEncpty[i];
			}
		}
		catch (Exception e)
		{
		    	returnData=null;
		}
		return returnData;			
	}

	/**
	 * Adds command and data mark as unsigned values to all 15 payload bytes and keeps the low 8
	 * bits. Payload bytes are added signed, which still gives the same low byte since a signed and
	 * unsigned byte differ by 256. Example: command 0x06, mark 0x00 and a zero payload give 0x06.
	 * Setting one payload byte to 0xFF adds -1, giving 0x05, the same as 0x06+0xFF=0x105
	 * truncated.
	 */
	public byte CheckSum()  
	{  
		byte result=0x00;  
		int tempValue=0x0000;
		int i=0x00; 		
		tempValue = (framePackageCommand&0xff);
		tempValue += (framePackageDataMark&0xff);
		for( i=0; i<15; i++)
		{
			tempValue+= frameData[i];
		}
		result=  (byte)( tempValue&0xff); 
		return result;  
	} 
	
    public byte getFramePackageDataMark()
    {
        return framePackageDataMark;
    }
}
