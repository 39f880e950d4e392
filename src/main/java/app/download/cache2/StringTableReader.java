/*
 * Pull parser for a binary XML chunk stream read through reader, which must be set before the
 * first parse call. The first call reads the header and string table. Each call then advances to
 * the next start tag, end tag or text chunk and records the result in state, until STATE_ARCHIVE
 * marks the end. Start-tag attributes stay in entries until the next call and are read through
 * getString and entryOffset. IntStack tracks nesting levels and their namespace pairs.
 */
package app.download.cache2;

import app.crypto2.StringDecoder;
import app.download3.CoroutineUtils;
import app.text.StringAppender;

import java.io.IOException;
import java.io.InputStream;

public class StringTableReader implements ArchiveSource
{
	/**
	 * Set once the string table has been read; close does nothing while it is false.
	 */
	public boolean opened = false;
    public ByteReader reader;
	public IntStack stack;
	public StringTable table;
	public int[] entries; // índice:5
	/**
	 * Holds one of the STATE_ constants, set by each parse call; the next call branches on it.
	 */
	public int state;
	/**
	 * Set by an end tag so that the next parse call removes that tag's level before it reads on.
	 */
	public boolean needsPop;
	/**
	 * The second header int of the last tag or text chunk; -1 after reset.
	 */
	public int lastSize;
	/**
	 * Low 16 bits of a start-tag field minus one, so a zero field gives -1; -1 after reset.
	 */
	public int lastIndex;

	protected static final int STATE_INITIAL  = -1;
	protected static final int STATE_STREAM   = 0;
	protected static final int STATE_ARCHIVE  = 1;
	protected static final int STATE_TABLE    = 2;
	protected static final int STATE_SUB      = 3;
	protected static final int STATE_FINISHED = 4;

	/**
	 * Only types from CHUNK_XML_FIRST to CHUNK_XML_LAST are accepted inside the document.
	 * CHUNK_IGNORED chunks are skipped.
	 */
	protected static final int CHUNK_XML                 = 524291;
	protected static final int CHUNK_STRINGTABLE_HEADER  = 1835009;
	protected static final int CHUNK_IGNORED             = 524672;
	protected static final int CHUNK_XML_FIRST           = 1048832;
	protected static final int CHUNK_XML_START_NAMESPACE = 1048832;
	protected static final int CHUNK_XML_END_NAMESPACE   = 1048833;
	protected static final int CHUNK_XML_START_TAG       = 1048834;
	protected static final int CHUNK_XML_END_TAG         = 1048835;
	protected static final int CHUNK_XML_TEXT            = 1048836;
	protected static final int CHUNK_XML_LAST            = 1048836;
	
	public StringTableReader()
	{
		this.stack = new IntStack();
		this.reset();
	}

	/**
	 * Uses the second int of the attribute's five-int record as a string-table index; -1 returns
	 * an empty string.
	 */
	public String getString(int index)
	{
		int i = entryOffset(index);
		int stringIndex = entries[i + 1];
		return stringIndex == -1 ? "" : table.getString(stringIndex);
	}

	/**
	 * A second call returns at once. The ByteReader's fields are cleared after its stream closes,
	 * then the stack is emptied and the state reset, while the string table is dropped.
	 */
	public void close()
	{
		if (!this.opened)
			return;
		this.opened = false;

		ByteReader reader = this.reader;
		InputStream input = reader.input;
		if (input != null)
		{
			try
			{
				input.close();
			}
			catch (IOException e)
			{
				// Ignorado.
			}
			reader.input = null;
			reader.bigEndian = false;
			reader.position = 0;
		}
		this.reader = null;

		this.table = null;
		this.stack.size = 0;
		this.stack.count = 0;
		this.reset();
	}

	/**
	 * Attributes are readable only in STATE_TABLE, right after a start tag. Index 2 gives offset
	 * 10, and an offset at or past the array end throws.
	 */
	public final int entryOffset(int index)
	{
		if (state != STATE_TABLE)
			throw new IndexOutOfBoundsException(StringDecoder.decode(""));

		int i = index * 5;
		if (i >= entries.length)
			throw new IndexOutOfBoundsException(StringAppender.concatInt("", new StringBuilder(), index, ""));
		return i;
	}

	/**
	 * Leaves table, stack, needsPop and opened alone, so parsing can carry on after it.
	 */
	public final void reset()
	{
		this.state = STATE_INITIAL;
		this.lastSize = -1;

		this.entries = null;
		this.lastIndex = -1;
	}
	
	public final void parse() throws IOException
	{
		// Cabeçalho do arquivo e tabela de String.
		if (table == null)
		{
			CoroutineUtils.checkChunkType(reader, CHUNK_XML);
			reader.skipInt(); // Tamanho do chunk (ignorado).

			CoroutineUtils.checkChunkType(reader, CHUNK_STRINGTABLE_HEADER);
			int chunkSize = reader.readInt(); // Tamanho do chunk (tabela de string).
			int numStrings = reader.readInt();
			int numStyles = reader.readInt();
			reader.readInt(); // flags
			int stringsOffset = reader.readInt();
			int stylesOffset = reader.readInt();

			StringTable newTable = new StringTable();

			// One offset is read for each string.
			newTable.stringOffsets = reader.readInts(numStrings);

			if (numStyles != 0)
			{
				// Style offsets are read only to move the stream ahead; they are discarded.
				reader.readInts(numStyles);
			}

			// String data runs from stringsOffset to stylesOffset or, with no styles, to the chunk
			// end. chunkSize 400 and stringsOffset 100 give 300 bytes, or 75 ints.
			int size = (stylesOffset == 0 ? chunkSize : stylesOffset) - stringsOffset;

			if (size % 4 != 0)
				throw new IOException(StringAppender.concatInt("", new StringBuilder(), size, ""));

			newTable.stringData = reader.readInts(size / 4);

			if (stylesOffset != 0)
			{
				size = chunkSize - stylesOffset;
				if (size % 4 != 0)
					throw new IOException(StringAppender.concatInt("", new StringBuilder(), size, ""));

				reader.readInts(size / 4);
			}

			table = newTable;
			// The base level gives stack.count 1 with a zero top, which the end-of-document check
			// needs.
			this.stack.pushMarker();
			this.opened = true;
		}

		// O estado anterior decide como continuar depois do reset.
		int previousState = this.state;
		if (previousState == STATE_ARCHIVE)
			return;
		this.reset();

		while (true)
		{
			// A level is laid out as a count n, then n prefix and uri pairs, then n again. So it
			// spans 2n+2 ints, and the pop drops it unless that would empty the stack. For a base
			// level [0,0] under [1,p,u,1], size 6 and mark 2 give 2, so size becomes 2 and count
			// drops by one.
			if (this.needsPop)
			{
				this.needsPop = false;
				int size = this.stack.size;
				if (size != 0)
				{
					// Getting the last mark pushed:
					int mark = this.stack.data[size-1];
					mark *= 2;
					int numMarks = size - 2 - mark; 
					if (numMarks != 0)
					{
						// Remove all the attributes that has been pushed:
						size -= mark + 2;
						this.stack.size = size;
						this.stack.count--;
					}
				}
			}

			// Fim do documento: a última tag foi fechada.
			if (previousState == STATE_SUB && this.stack.count == 1)
			{
				int size = this.stack.size;
				int top = size == 0 ? 0 : this.stack.data[size - 1];
				if (top == 0)
				{
					this.state = STATE_ARCHIVE;
					return;
				}
			}

			int type;
			// The start-tag type was already consumed on the call that returned STATE_STREAM, so
			// it is assumed here.
			if (previousState == STATE_STREAM)
			{
				// O tipo já foi lido na chamada anterior.
				type = CHUNK_XML_START_TAG;
			}
			else
			{
				// Tipo do chunk.
				type = reader.readInt();
			}

			// Chunk ignorado.
			if (type == CHUNK_IGNORED)
			{
				int sectionSize = reader.readInt();

				// The size includes the 8 header bytes already read, so 24 leaves 4 more ints to
				// skip.
				if ((sectionSize < 8) || (sectionSize % 4 != 0))
					throw new IOException(StringAppender.concatInt("", new StringBuilder(), sectionSize, ""));

				reader.readInts(sectionSize/4 - 2);

				continue; // Começa novamente para esperar o próximo chunk
			}

			if (type < CHUNK_XML_FIRST || type > CHUNK_XML_LAST)
				throw new IOException(StringAppender.concatInt("", new StringBuilder(), type, ""));

			// The first start tag returns before its body is read, so the caller sees STATE_STREAM
			// first, and the next call reads the tag.
			if (type == CHUNK_XML_START_TAG && this.state == STATE_INITIAL && previousState == STATE_INITIAL)
			{
				// Início do documento; a tag é tratada na próxima chamada.
				this.state = STATE_STREAM;
				return;
			}

			reader.skipInt(); // tamanho do chunk
			int passedSize = reader.readInt();
			reader.skipInt();

			if (type == CHUNK_XML_START_NAMESPACE || type == CHUNK_XML_END_NAMESPACE)
			{
				if (type == CHUNK_XML_START_NAMESPACE)
				{
					int prefix = reader.readInt();
					int uri = reader.readInt();

					// Makes sure there is a level to hold the pair.
					if (this.stack.count == 0)
					{
						this.stack.pushMarker();
					}

					// Two more ints will be written past the current size.
					this.stack.ensureCapacity(2);

					int size = this.stack.size;
					int lastAttribute = size - 1; // Index of the last pushed.

					// Pegando o index do último push:
					int top = this.stack.data[lastAttribute];
					int index = top + 1;

					// Calculando qual é o offset:
					int offset = lastAttribute - 1 - top * 2;
					// Updates the level's leading count.
					this.stack.data[offset] = index;

					// The trailing count is replaced by the pair and written again after it, so
					// [0,0] becomes [1,p,u,1].
					this.stack.data[lastAttribute] = prefix;
					this.stack.data[lastAttribute+1] = uri;
					this.stack.data[lastAttribute+2] = index;
					this.stack.size = size + 2;
				}
				else
				{
					reader.skipInt(); // prefix
					reader.skipInt(); // uri

					int size = this.stack.size;
					if (size == 0) // Nenhum atributo presente.
						continue;

					// Undoes a start namespace: [1,p,u,1] becomes [0,0]. Both counts drop by one
					// and the last pair goes.
					int ls = size - 1; // Index of last pushed.
					int top = this.stack.data[ls];
					if (top == 0) // Ainda nenhum push foi feito.
						continue;

					top--;
					ls -= 2;
					this.stack.data[ls] = top;
					this.stack.data[ls - (top * 2 + 1)] = top;
					this.stack.size = size - 2;
				}
			}
			else // tags e texto
			{
				this.lastSize = passedSize;
				if (type == CHUNK_XML_START_TAG)
				{
					reader.readInt();
					reader.readInt();

					reader.skipInt();

					int attributeCount = reader.readInt();

					// Only the low 16 bits hold the count.
					attributeCount &= 0xFFFF;
					this.lastIndex = reader.readInt();
					this.lastIndex &= 0xFFFF;
					this.lastIndex--;

					// Cada atributo ocupa 5 inteiros.
					this.entries = reader.readInts(attributeCount * 5);

					// Starts at offset 3, the fourth int of each record; 0x03000008 becomes 3.
					for (int i = 3; i < this.entries.length; i += 5)
					{
						// Mantém só o byte mais alto.
						entries[i] = (entries[i] >>> 24);
					}

					// Each start tag opens a level, which the matching end tag's needsPop removes
					// on the following call.
					this.stack.pushMarker();
					this.state = STATE_TABLE;
					return;
				}

				if (type == CHUNK_XML_END_TAG)
				{
					reader.readInt();
					reader.readInt();
					// The pop waits for the next call, so the end-of-document check runs right
					// after it.
					this.state = STATE_SUB;
					this.needsPop = true;
					return;
				}

				if (type == CHUNK_XML_TEXT)
				{
					reader.readInt();
					reader.skipInt();
					reader.skipInt();
					// Despite its name this state does not stop parsing; only STATE_ARCHIVE does.
					this.state = STATE_FINISHED;
					return;
				}
			}
		}
	}
    
    /**
     * Substitute for the Java class Stack with all the necessary methods for 
     * the StringTableReader.
     */
    public static final class IntStack
    {
        /**
         * Number of ints in use in data.
         */
        public int size;
        /**
         * Number of levels pushed.
         */
        public int count;
        public int[] data;

        public IntStack()
        {
            this.data = new int[32];
        }

        /**
         * Grows when the free space is at most len; length 32 with size 30 leaves 2 free, so the
         * new length is (2+32)*2 = 68.
         */
        public final void ensureCapacity(int len)
        {
            int[] data;
            int remainingSize = this.data.length - this.size;

            if (remainingSize <= len)
            {
                data = new int[(remainingSize + this.data.length) * 2];
                System.arraycopy(this.data, 0, data, 0, this.size);
                this.data = data;
            }
        }

        /**
         * An empty level is the pair [0,0], where both counts are zero.
         */
        public final void pushMarker()
        {
            ensureCapacity(2);
            int idx = this.size;
			int[] dt = data;
            dt[idx] = 0;
            dt[idx+1] = 0;
            this.size = idx+2;
            this.count++;
        }
    }
}
