package unnamed;

import java.io.ByteArrayInputStream;

public class ResourceLoader {
    public AppContext host;

    public VariableDb header;
    public StringTable names;
    public StringTable[] nameTables;
    public ScriptRunner handlers;
    public int groupCount;
    public SectionList[] groups;
    public TableRecord[] entries;
    public int itemCount;
    public DataHolder[] items;

    public ResourceLoader(AppContext host) {
        this.host = host;

        header = new VariableDb(this.host);

        this.host.setSlot(44, header);

        String[] storage = new String[512];
        names = new StringTable(storage);
        handlers = new ScriptRunner(header);

        handlers.setProgram(this);
        this.host.setSlot(45, names);
        this.host.setSlot(43, handlers);
    }

    // Loads the header, groups, entries, then items.
    public void loadAll() {
        try {
            loadHeader();
            loadGroups();
            loadEntries();
            loadItems();
        } catch (Exception exception) {
            return;
        }
    }

    private boolean loadHeader() throws Exception {
        byte[] bytes;
        ByteArrayInputStream byteStream;
        DataReader input;

        if ((bytes = (byte[]) host.getSlot(47)) == null) {
            return false;
        }

        byteStream = new ByteArrayInputStream(bytes);
        input = new DataReader(byteStream);
        try {
            bytes = new byte[8];
            input.readFully(bytes);

            String header1 = new String(bytes);
            bytes = new byte[8];
            input.readFully(bytes);

            header.version = AppContext.decodeString(bytes);
            input.skip(16L);

            short count = input.readShort();
            names.loadNode(input);

            AccessNode root = new AccessNode();

            root.label = MessageTable.getMessage(MessageTable.NONE);
            root.level = 1;

            host.setSlot(53, root);
            header.parseDatabase(input, count);

            int layout = input.readShort();

            if (1 == layout && host.viewHandler == null) {
                host.viewHandler = new ExtraInfo();
                host.viewHandler.top = input.readShort();
                host.viewHandler.left = input.readShort();
            }

            boolean readSuccess = true;
            return readSuccess;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            input.close();
        }
    }

    private boolean loadGroups() throws Exception {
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
            String filetypeStr = AppContext.decodeCString(filetype);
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

            groupCount = count;
            groups = sections;

            return true;

        } catch (Exception e) {
            e.printStackTrace();
            return false;

        } finally {
            input.close();
        }
    }

    private boolean loadEntries() throws Exception {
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
            String filetypeStr = AppContext.decodeCString(filetype);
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

            for (int i = 0; i < size; i++) {
                item = new TableRecord();

                // Skip unknown value
                input.readShort();

                // Read item index
                item.index = input.readInt();

                // Read item name
                byte[] name = new byte[32];
                input.readFully(name);
                String itemName = AppContext.decodeCString(name);
                item.name = itemName;

                // The ids of the record's member variables, up to 20
                item.values = new short[20];
                for (int k = 0; k < item.values.length; k++) {
                    item.values[k] = input.readShort();
                }
                input.readShort();
                input.readShort();
                input.readShort();

                // Read item length
                int encoding = input.readInt();
                item.length = encoding;

                // Unknown value
                input.readInt();

                items[i] = item;
            }

            this.entries = items;

            return true;

        } catch (Exception e) {
            e.printStackTrace();
            return false;

        } finally {
            input.close();
        }
    }

    private boolean loadItems() throws Exception {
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
            String filetypeStr = AppContext.decodeCString(filetype);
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

            itemCount = size;
            this.items = items;

            return true;

        } catch (Exception e) {
            e.printStackTrace();
            return false;

        } finally {
            input.close();
        }
    }
}
