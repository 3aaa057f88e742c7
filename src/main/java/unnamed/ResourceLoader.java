/*
 * Creates the shared variable database, name table and script runner and publishes them in host
 * slots. loadAll then parses four binary resources that the host holds as byte arrays in other
 * slots. Each loader wraps its bytes in a DataReader, reads a header ending in a record count, and
 * reads that many records. A null slot makes a loader return false without touching its fields.
 */
package unnamed;

import java.io.ByteArrayInputStream;

public class ResourceLoader {
    public AppContext host;

    public VariableDb variables;
    public StringTable names;
    public StringTable[] nameTables;
    public ScriptRunner scriptRunner;
    public int templateCount;
    public SectionList[] templates;
    public TableRecord[] structs;
    public int functionCount;
    public DataHolder[] functions;

    /**
     * Order matters: the ScriptRunner takes the VariableDb, so the database is built first.
     * setProgram hands the runner this loader, whose template, struct and function arrays stay
     * null until loadAll fills them.
     */
    public ResourceLoader(AppContext host) {
        this.host = host;

        variables = new VariableDb(this.host);

        this.host.setSlot(44, variables);

        // Every node of the name table shares this 512-entry array. StringTable.loadNode rejects
        // indices of 512 or more, so this size and that limit must change together.
        String[] storage = new String[512];
        names = new StringTable(storage);
        scriptRunner = new ScriptRunner(variables);

        scriptRunner.setProgram(this);
        this.host.setSlot(45, names);
        this.host.setSlot(43, scriptRunner);
    }

    // Loads rdb.nkd, template.nkt, struct.nks, then customscript.nkc.
    public void loadAll() {
        // Each loader catches its own parse errors and returns false, and loadAll ignores that
        // result, so one failed file does not stop the later ones. Only an exception that escapes
        // a loader, such as one thrown while closing, ends the sequence early.
        try {
            loadDatabase();
            loadTemplates();
            loadStructs();
            loadFunctions();
        } catch (Exception exception) {
            return;
        }
    }

    private boolean loadDatabase() throws Exception {
        byte[] bytes;
        ByteArrayInputStream byteStream;
        DataReader input;

        if ((bytes = (byte[]) host.getSlot(47)) == null) {
            return false;
        }

        byteStream = new ByteArrayInputStream(bytes);
        input = new DataReader(byteStream);
        try {
            // The first 8 bytes are read only to move the stream forward; the next 8 are decoded
            // as the database version.
            bytes = new byte[8];
            input.readFully(bytes);

            bytes = new byte[8];
            input.readFully(bytes);

            variables.version = AppContext.decodeString(bytes);
            input.skip(16L);

            // The header so far is 8 + 8 bytes plus 16 skipped, so this 2-byte count sits at byte
            // 32 and the name tree starts at byte 34.
            short count = input.readShort();
            // The count is read before the name tree, but parseDatabase applies it to the variable
            // records that come after the tree.
            names.loadNode(input);

            AccessNode root = new AccessNode();

            root.label = MessageTable.getMessage(MessageTable.NONE);
            root.level = 1;

            host.setSlot(53, root);
            variables.parseDatabase(input, count);

            // A layout value of 1 is followed by two shorts, top and then left. They are read only
            // when no view handler exists yet, so an existing handler keeps its position.
            int layout = input.readShort();

            if (1 == layout && host.viewHandler == null) {
                host.viewHandler = new ExtraInfo();
                host.viewHandler.top = input.readShort();
                host.viewHandler.left = input.readShort();
            }

            return true;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            input.close();
        }
    }

    /**
     * Parses slot 49 into templateCount and templates. The header takes 8 + 8 + 12 + 4 + 16 = 48
     * bytes, so the first section starts at byte 48.
     */
    private boolean loadTemplates() throws Exception {
        byte[] bytes;
        ByteArrayInputStream byteStream;
        DataReader input;

        // Initialize byte stream
        if ((bytes = (byte[]) host.getSlot(49)) == null)
            return false;
        byteStream = new ByteArrayInputStream(bytes);
        input = new DataReader(byteStream);

        try {
            // Read filetype
            byte[] filetype = new byte[8];
            input.readFully(filetype);
            // The decoded tag is discarded; these reads only move the stream past 16 bytes.
            AppContext.decodeCString(filetype);
            // Read filetype version
            byte[] filetypeVersion = new byte[8];
            input.readFully(filetypeVersion);
            AppContext.decodeCString(filetypeVersion);

            // Skip unknown header values
            input.skip(12L);

            // Read sections length
            int count = input.readInt();

            // Skip unknown tail header values
            input.skip(16L);

            // Create new sections.
            SectionList[] sections = new SectionList[count];

            // Read in these sections.
            for (int i = 0; i < count; i++) {
                // Instantiate a new section.
                SectionList s = new SectionList();

                // Read section name
                int sectNameLen = input.readInt();
                // Names are length-prefixed: an int byte count comes first, then that many bytes.
                // A negative length throws NegativeArraySizeException, and the whole load then
                // returns false.
                bytes = new byte[sectNameLen];
                input.readFully(bytes);
                String section = AppContext.decodeString(bytes);

                // Read referenced section name
                int refSectNameLen = input.readInt();
                bytes = new byte[refSectNameLen];
                input.readFully(bytes);
                String referencedSection = AppContext.decodeString(bytes);

                // Skip unknown value
                input.readShort();

                // Read section name values length
                s.count = input.readInt();
                // Create sectionValues
                s.sections = new NamedValue[s.count];
                // Read section names
                NamedValue sectValue;
                // Each entry is 40 bytes: a 32-byte name decoded with decodeCString, an int ref,
                // and an int that is not kept. Three entries therefore take 120 bytes after their
                // count.
                for (int j = 0; j < s.count; j++) {
                    sectValue = new NamedValue();
                    bytes = new byte[32];
                    input.readFully(bytes);
                    sectValue.name = AppContext.decodeCString(bytes);
                    sectValue.ref = input.readInt();
                    input.readInt(); // Unknown value
                    s.sections[j] = sectValue;
                }

                sections[i] = s;
            }

            // Both fields are assigned only after every section has parsed, so a failure partway
            // through keeps the previous templates and count.
            templateCount = count;
            templates = sections;

            return true;

        } catch (Exception e) {
            e.printStackTrace();
            return false;

        } finally {
            input.close();
        }
    }

    /**
     * Reads slot 48 into structs, using the same 48-byte header layout as loadTemplates.
     */
    private boolean loadStructs() throws Exception {
        byte[] bytes;
        ByteArrayInputStream byteStream;
        DataReader input;

        // Initialize byte stream
        if ((bytes = (byte[]) host.getSlot(48)) == null) {
            return false;
        }

        byteStream = new ByteArrayInputStream(bytes);
        input = new DataReader(byteStream);

        try {
            // Read filetype
            byte[] filetype = new byte[8];
            input.readFully(filetype);
            AppContext.decodeCString(filetype);
            // Read filetype version
            byte[] filetypeVersion = new byte[8];
            input.readFully(filetypeVersion);
            AppContext.decodeCString(filetypeVersion);

            // Skip unknown header values
            input.skip(12L);

            // Read items length
            int size = input.readInt();

            // Skip unknown tail header values
            input.skip(16L);

            TableRecord[] items = new TableRecord[size];

            TableRecord item;

            // Each record has a fixed size of 2 + 4 + 32 + 40 + 6 + 4 + 4 = 92 bytes, so size
            // records span size × 92 bytes after the header.
            for (int i = 0; i < size; i++) {
                item = new TableRecord();

                // Skip unknown value
                input.readShort();

                // Read item index
                item.index = input.readInt();

                // Read item name
                byte[] name = new byte[32];
                input.readFully(name);
                item.name = AppContext.decodeCString(name);

                // The ids of the record's member variables, up to 20
                item.values = new short[20];
                // All 20 shorts are always read, whatever number of members the record actually
                // has, which keeps the record size fixed.
                for (int k = 0; k < item.values.length; k++) {
                    item.values[k] = input.readShort();
                }
                input.readShort();
                input.readShort();
                input.readShort();

                // Read item length
                item.length = input.readInt();

                // Unknown value
                input.readInt();

                items[i] = item;
            }

            // The field is replaced only after every record has parsed, so a failed parse leaves
            // the earlier structs in place.
            this.structs = items;

            return true;

        } catch (Exception e) {
            e.printStackTrace();
            return false;

        } finally {
            input.close();
        }
    }

    /**
     * Reads slot 50 into functions. The header matches the other loaders, but records have no
     * fixed size, because each one is a string followed by a serialized object.
     */
    private boolean loadFunctions() throws Exception {
        byte[] bytes;
        ByteArrayInputStream byteStream;
        DataReader input;

        // Initialize byte stream
        if ((bytes = (byte[]) host.getSlot(50)) == null) {
            return false;
        }

        byteStream = new ByteArrayInputStream(bytes);
        input = new DataReader(byteStream);

        try {
            // Read filetype
            byte[] filetype = new byte[8];
            input.readFully(filetype);
            AppContext.decodeCString(filetype);
            // Read filetype version
            byte[] filetypeVersion = new byte[8];
            input.readFully(filetypeVersion);
            AppContext.decodeCString(filetypeVersion);

            // Skip unknown header values
            input.skip(12L);

            // Read items length
            int size = input.readInt();

            // Skip unknown tail header values
            input.skip(16L);

            DataHolder[] items = new DataHolder[size];
            DataHolder item;

            for (int i = 0; i < size; i++) {
                item = new DataHolder();

                // Skip unknown value
                input.readString();

                // Read item value
                item.element = (ScriptElement) input.readObject();

                items[i] = item;
            }

            // The count and the array are assigned together after the loop, so they describe the
            // same array.
            functionCount = size;
            this.functions = items;

            return true;

        } catch (Exception e) {
            e.printStackTrace();
            return false;

        } finally {
            input.close();
        }
    }
}
