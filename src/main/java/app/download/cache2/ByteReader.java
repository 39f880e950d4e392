/*
 * Reads 32-bit integers from an input stream in either byte order, and adds every byte it consumes
 * to position so callers can tell how far into the stream they are. readInts builds arrays from
 * repeated readInt calls, and skipInt moves four bytes ahead without decoding them. A short read
 * ends in an EOFException.
 */
package app.download.cache2;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class ByteReader
{
    public InputStream input;
	public boolean bigEndian;
	public int position;

	public ByteReader(InputStream input, boolean bigEndian)
	{
		this.input = input;
		this.bigEndian = bigEndian;
		this.position = 0;
	}

    public final int readInt() throws IOException
	{
		int ret = 0;
		

		if(bigEndian)
        {
            // Big-endian: the first byte goes into bits 24 to 31, so the bytes 0x12, 0x34, 0x56,
            // 0x78 give 0x12345678.
            for(int i = 24; i >= 0; i -= 8)
            {
                int read = input.read();
                if(read == -1)
                {
                    throw new EOFException();
                }
                else
                {
                    position++;
                    ret |= read << i;
                }
            }
        }
        else
		{
			// Little-endian: the first byte fills the lowest bits, so the same four bytes give
			// 0x78563412.
			for(int i = 0; i != 32; i += 8)
			{
				int read = input.read();
				if(read == -1)
				{
					throw new EOFException();
				}
				else
				{
					position++;
					ret |= (read << i);
				}
			}
		}


		return ret;
    }
    
    /** Leia vários inteiros de uma vez. */
	public final int[] readInts(int count) throws IOException
	{
		if (count < 0)
			throw new IOException("negative count: " + count);

		// O array cresce conforme os dados chegam, de modo que um valor
		// grande sem dados correspondentes termina em EOF.
		int[] ar = new int[Math.min(count, 4096)];

		for (int i = 0; i < count; i++)
		{
			// The array doubles from its start size, capped at count; count 10000 grows 4096, then
			// 8192, then 10000.
			if (i == ar.length)
				ar = Arrays.copyOf(ar, (int) Math.min((long) count, ar.length * 2L));
			ar[i] = readInt();
		}

		return ar;
    }
    
    public final void skipInt() throws IOException
    {
        // position is advanced by what skip reports before the check, so it matches the bytes
        // actually skipped.
        long actuallySkipped = input.skip(4);
        position += actuallySkipped;
        if(actuallySkipped != 4)
        {
            throw new EOFException();
        }
    }
}
