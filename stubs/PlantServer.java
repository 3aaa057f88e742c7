// STAND-IN for the plant-monitoring web server that the applet is the client of. It serves one
// plant folder (as stubs/PlantWriter writes it) over HTTP and speaks the applet's socket protocol;
// every answer is computed from the plant's files and what clients send.
package stubs;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import unnamed.AlarmData;
import unnamed.AppContext;
import unnamed.DataReader;
import unnamed.RealRecord;
import unnamed.ItemRecord;
import unnamed.ResourceLoader;
import unnamed.DiscreteRecord;
import unnamed.AlarmRecord;
import unnamed.VariableDb;

public class PlantServer
{
    public final File root;
    public HttpServer http;
    public ServerSocket socket;
    public int maxClients = 8;
    public String name = "SERVER1";
    public final List<Client> clients = new ArrayList<Client>();
    /** the plant's variables (read with the applet's own reader) and their current values */
    public VariableDb database;
    public final Map<Long, Object> values = new LinkedHashMap<Long, Object>();
    /** every alarm and restore raised, oldest first, and the alarm each variable is in */
    public final List<AlarmRecord> alarms = new ArrayList<AlarmRecord>();
    public final Map<Long, AlarmRecord> alarmed = new LinkedHashMap<Long, AlarmRecord>();
    /** each variable's values since the server started: time (ms) and value, oldest first */
    public final Map<Long, List<Object[]>> history = new LinkedHashMap<Long, List<Object[]>>();

    public PlantServer(File root)
    {
        this.root = root;
    }

    /**
     * Usage: PlantServer PLANT_FOLDER HTTP_PORT [SOCKET_PORT [MAX_CLIENTS]]; the socket port
     * defaults to 556, the port the applet connects to.
     */
    public static void main(String[] args) throws Exception
    {
        PlantServer server = new PlantServer(new File(args[0]));
        server.startHttp(Integer.parseInt(args[1]));
        if (args.length > 3) server.maxClients = Integer.parseInt(args[3]);
        server.startSocket(args.length > 2 ? Integer.parseInt(args[2]) : 556, "plant");
        server.startDevices();
        System.out.println("plant server on http port " + server.httpPort() + ", socket port " + server.socket.getLocalPort());
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
    }

    public void startHttp(int port) throws IOException
    {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    public int httpPort()
    {
        return http.getAddress().getPort();
    }

    public void stop()
    {
        if (http != null) http.stop(0);
        if (socket != null)
        {
            try
            {
                socket.close();
            }
            catch (IOException e)
            {
            }
            for (Client c : clientList())
            {
                c.send(new PlantWriter.Out().i(514));
                c.close();
            }
        }
    }

    // ---- the socket protocol (ConnectionThread's)

    /** Loads the group's database and values, then accepts clients on the port. */
    public void startSocket(int port, String group) throws IOException
    {
        loadDatabase(new File(root, group));
        socket = new ServerSocket(port);
        Thread accept = new Thread(() -> {
            while (!socket.isClosed())
            {
                try
                {
                    Client c = new Client(socket.accept());
                    synchronized (clients)
                    {
                        clients.add(c);
                    }
                    c.start();
                }
                catch (IOException e)
                {
                    return;
                }
            }
        }, "plant server accept");
        accept.setDaemon(true);
        accept.start();
        Thread keepAlive = new Thread(() -> {
            while (!socket.isClosed())
            {
                try
                {
                    Thread.sleep(60000);
                }
                catch (InterruptedException e)
                {
                    return;
                }
                for (Client c : clientList()) c.send(new PlantWriter.Out().i(516));
            }
        }, "plant server keep-alive");
        keepAlive.setDaemon(true);
        keepAlive.start();
    }

    public List<Client> clientList()
    {
        synchronized (clients)
        {
            return new ArrayList<Client>(clients);
        }
    }

    /** rdb.nkd as the applet reads it, and values.txt: lines "table id field value". */
    void loadDatabase(File dir) throws IOException
    {
        AppContext host = new AppContext();
        host.setSlot(47, Files.readAllBytes(new File(dir, "rdb.nkd").toPath()));
        ResourceLoader loader = new ResourceLoader(host);
        host.setSlot(42, loader);
        loader.loadAll();
        database = loader.variables;
        name = database.localName;
        for (String line : Files.readAllLines(new File(dir, "values.txt").toPath()))
        {
            String[] f = line.trim().split("\\s+", 4);
            if (f.length < 4) continue;
            short table = Short.parseShort(f[0]);
            short id = Short.parseShort(f[1]);
            short field = Short.parseShort(f[2]);
            Object value = parse(table, id, field, f[3]);
            values.put(key(table, id, field), value);
            if (field == 1) record(key(table, id, field), value);
        }
    }

    void record(long key, Object value)
    {
        synchronized (history)
        {
            history.computeIfAbsent(key, k -> new ArrayList<Object[]>()).add(new Object[] {System.currentTimeMillis(), value});
        }
    }

    /**
     * The devices' part: every two seconds the temperature and IO2's flow take their next value
     * on slow waves, as a plant's readings change.
     */
    public void startDevices()
    {
        Thread devices = new Thread(() -> {
            for (long t = 0; !socket.isClosed(); t += 2)
            {
                write(key(0, 5, 1), Double.valueOf(Math.round(50 + 30 * Math.sin(t / 60.0))));
                write(key(1, 1, 1), Double.valueOf(Math.round(25 + 20 * Math.sin(t / 25.0))));
                try
                {
                    Thread.sleep(2000);
                }
                catch (InterruptedException e)
                {
                    return;
                }
            }
        }, "plant devices");
        devices.setDaemon(true);
        devices.start();
    }

    public static Long key(int table, int id, int field)
    {
        return ((long) (table & 0xFFFF) << 32) | ((id & 0xFFFF) << 16) | (field & 0xFFFF);
    }

    /** A value in its variable's own type: real, int, text or bool (field 1; limits are reals). */
    Object parse(short table, short id, short field, String text)
    {
        ItemRecord item = database.findItem(table, id);
        int type = item == null ? 2 : item.type;
        if (field != 1 && field != 42 && field != 43) type = type == 0x100 || type == 0x200 ? 0x100 : 2;
        switch (type)
        {
            case 0x1: case 0x8: return Boolean.valueOf(text.equals("1") || text.equalsIgnoreCase("true"));
            case 0x100: case 0x200: return Integer.valueOf((int) Double.parseDouble(text));
            case 0x4: return text;
            default: return Double.valueOf(text);
        }
    }

    /** One tagged value as 515 and 518 carry it. */
    static void tagged(PlantWriter.Out o, long key, Object v)
    {
        o.s((int) (key >> 32)).s((int) (key >> 16)).s((int) key);
        if (v instanceof Double) o.b(1).d((Double) v);
        else if (v instanceof Integer) o.b(2).i((Integer) v);
        else if (v instanceof String)
        {
            byte[] b = ((String) v).getBytes(StandardCharsets.ISO_8859_1);
            o.b(3).i(b.length).raw(b);
        }
        else o.b(4).i(((Boolean) v) ? 1 : 0);
    }

    /** Stores a value a client wrote and sends it to every client. */
    public void write(long key, Object value)
    {
        synchronized (values)
        {
            values.put(key, value);
        }
        PlantWriter.Out o = new PlantWriter.Out().i(515).i(1);
        tagged(o, key, value);
        for (Client c : clientList()) c.send(o);
        if ((key & 0xFFFF) == 1)
        {
            record(key, value);
            checkAlarm((short) (key >> 32), (short) (key >> 16), value);
        }
    }

    /**
     * Raises an alarm record when a variable enters an alarm (a real past its limits from
     * rdb.nkd, an alarmed discrete turning on), and a resume record when it leaves it.
     */
    void checkAlarm(short table, short id, Object value)
    {
        ItemRecord item = database.findItem(table, id);
        if (item == null) return;
        short cause = -1;
        float limit = 0;
        short group = 0;
        String text = "";
        if (item.media instanceof RealRecord && ((RealRecord) item.media).detail != null)
        {
            unnamed.RealAlarmLimits d = ((RealRecord) item.media).detail;
            double v = ((Number) value).doubleValue();
            float[] limits = {d.value0, d.value1, d.value2, d.value3};
            String[] texts = {d.text0, d.text1, d.text2, d.text3};
            cause = v <= d.value0 ? 0 : v <= d.value1 ? (short) 1 : v >= d.value3 ? (short) 3 : v >= d.value2 ? (short) 2 : -1;
            if (cause >= 0)
            {
                limit = limits[cause];
                text = texts[cause];
            }
            Object g = values.get(key(table, id, 29));
            group = g instanceof Number ? ((Number) g).shortValue() : 0;
        }
        else if (item.media instanceof DiscreteRecord && ((DiscreteRecord) item.media).extra != null)
        {
            unnamed.AlarmSettings a = ((DiscreteRecord) item.media).extra;
            cause = Boolean.TRUE.equals(value) ? (short) 7 : -1;
            text = a.openText;
            group = a.alarmGroupId;
        }
        else
        {
            return;
        }
        AlarmRecord before = alarmed.get(key(table, id, 0));
        if (before != null && before.cause == cause) return;
        int now = (int) (System.currentTimeMillis() / 1000);
        if (before != null)
        {
            // a resume's old value is the value its alarm was raised with
            alarmed.remove(key(table, id, 0));
            raise(record(table, id, 1, before.cause, now, value, (float) before.value, group, "Resume"));
        }
        if (cause >= 0)
        {
            AlarmRecord alarm = record(table, id, 0, cause, now, value, limit, group, text);
            alarmed.put(key(table, id, 0), alarm);
            raise(alarm);
        }
    }

    AlarmRecord record(short table, short id, int type, short cause, int time, Object value, float limit, short group, String text)
    {
        AlarmRecord r = new AlarmRecord();
        r.tagId = id;
        r.eventType = (short) type;
        r.cause = cause;
        r.alarmTime = time;
        r.eventTime = time;
        r.value = value instanceof Number ? ((Number) value).doubleValue() : Boolean.TRUE.equals(value) ? 1 : 0;
        r.limit = limit;
        r.alarmGroup = group;
        r.operator = "";
        r.text = text;
        r.server = name;
        r.station = table == 0 ? name : database.nodeNames[table - 1];
        return r;
    }

    void raise(AlarmRecord r)
    {
        synchronized (alarms)
        {
            alarms.add(r);
            if (alarms.size() > 999) alarms.remove(0);
        }
        for (Client c : clientList()) c.sendAlarm(r);
    }

    /** The 6.00 protocol names no IO station, so its windows get the local station's records only. */
    boolean local(AlarmRecord r)
    {
        return r.station.equals(name);
    }

    /** A record as AlarmData reads it; the 6.00 protocol has no server or station and codes its types and causes as bits. */
    static void alarmRecord(PlantWriter.Out o, AlarmRecord r, boolean newProtocol)
    {
        int type = r.eventType;
        int cause = r.cause;
        if (!newProtocol)
        {
            type = type == 0 ? 32 : 64;
            cause = (Integer) AlarmData.OLD_CAUSES.get(cause);
        }
        o.s(r.tagId).s(type).s(cause).i(r.alarmTime).i(r.eventTime).d(r.value).d(r.limit).s(r.alarmGroup).sstr(r.operator)
            .sstr(r.text);
        if (newProtocol) o.sstr(r.server).sstr(r.station);
    }

    /** A connected applet: reads its framed packets and answers them. */
    public class Client extends Thread
    {
        final Socket s;
        final OutputStream out;

        Client(Socket s) throws IOException
        {
            super("plant server client");
            setDaemon(true);
            this.s = s;
            this.out = s.getOutputStream();
        }

        /** the client's alarm windows by query (263 or 273) and group id: level, server name */
        public final Map<String, Object[]> windows = new LinkedHashMap<String, Object[]>();
        boolean alarmData;

        /** Answers an alarm query (263 or 273) with each window's records. */
        void alarmQuery(DataReader in, boolean named) throws Exception
        {
            List<Object[]> asked = new ArrayList<Object[]>();
            short n = in.readShort();
            for (int i = 0; i < n; i++)
            {
                short group = in.readShort();
                short level = in.readShort();
                asked.add(new Object[] {group, level, named ? readText(in) : name});
            }
            for (Object[] w : asked) windows.put(named + " " + w[0], new Object[] {w[1], w[2], named, w[0]});
            alarmData = true;
            PlantWriter.Out o = new PlantWriter.Out().i(named ? 529 : 519).s(asked.size());
            for (Object[] w : asked)
            {
                List<AlarmRecord> list = new ArrayList<AlarmRecord>();
                synchronized (alarms)
                {
                    for (AlarmRecord r : alarms) if (r.server.equals(w[2]) && (named || local(r))) list.add(r);
                }
                o.s((Short) w[0]).s((Short) w[1]).i(list.size());
                for (AlarmRecord r : list) alarmRecord(o, r, named);
            }
            if (named) o.s(0);
            send(o);
        }

        /** A new record for each window that asked for its server: 530 for 273 windows, 524 for 263 ones. */
        void sendAlarm(AlarmRecord r)
        {
            if (!alarmData) return;
            for (boolean named : new boolean[] {true, false})
            {
                List<Object[]> matching = new ArrayList<Object[]>();
                for (Object[] w : windows.values())
                {
                    if (r.server.equals(w[1]) && w[2].equals(named) && (named || local(r))) matching.add(w);
                }
                if (matching.isEmpty()) continue;
                PlantWriter.Out o = new PlantWriter.Out().i(named ? 530 : 524).s(matching.size());
                for (Object[] w : matching)
                {
                    o.s((Short) w[3]).s((Short) w[0]).i(1);
                    alarmRecord(o, r, named);
                }
                send(o);
            }
        }

        /**
         * Answers a history query (264, or 276 for 6.51 databases) with 520 or 532: for each
         * variable asked, the values recorded in the window and the one in effect at its start,
         * then the variable's range (fields 20 and 19).
         */
        void historyQuery(DataReader in, int command) throws Exception
        {
            short chart = in.readShort();
            int start = in.readInt();
            int end = in.readInt();
            short n = in.readShort();
            PlantWriter.Out o = new PlantWriter.Out().i(command == 276 ? 532 : 520).s(chart).i(start).i(end).s(n);
            for (int i = 0; i < n; i++)
            {
                short id = in.readShort();
                short table = in.readShort();
                List<Object[]> samples = new ArrayList<Object[]>();
                synchronized (history)
                {
                    for (Object[] h : history.getOrDefault(key(table, id, 1), new ArrayList<Object[]>()))
                    {
                        long ms = (Long) h[0];
                        if (ms > end * 1000L) break;
                        if (ms < start * 1000L && !samples.isEmpty()) samples.remove(0);
                        samples.add(h);
                    }
                }
                boolean reals = samples.isEmpty() || samples.get(0)[1] instanceof Double;
                o.s(id).s(table).b(reals ? 0 : 1).i(samples.size());
                List<Object> all = new ArrayList<Object>();
                for (Object[] h : samples) all.add(h[1]);
                all.add(values.get(key(table, id, 20)));
                all.add(values.get(key(table, id, 19)));
                for (Object v : all)
                {
                    double d = v instanceof Number ? ((Number) v).doubleValue() : Boolean.TRUE.equals(v) ? 1 : 0;
                    if (reals) o.d(d); else o.i((int) d);
                }
                for (Object[] h : samples) o.l((Long) h[0]).i(0xC0);
            }
            send(o);
        }

        /**
         * Answers a report history query (267, ReportQuery's layout; the mode is not used) with
         * 523: the value the named variable had at the start time and at every interval after
         * it up to now, from the first of those times that has a recorded value on. That time
         * goes as a FILETIME; each value has the good quality flags.
         */
        void reportQuery(DataReader in) throws Exception
        {
            int sheet = in.readInt();
            in.readInt();
            byte[] name = new byte[in.readInt()];
            in.readFully(name);
            in.readFully(new byte[in.readInt()]);
            int start = in.readInt();
            int interval = Math.max(1, in.readInt());
            in.readInt();
            PlantWriter.Out o = new PlantWriter.Out().i(523).i(sheet);
            for (int i = 0; i < 4; i++) o.s(in.readShort());
            List<Object[]> records = new ArrayList<Object[]>();
            String variable = new String(name, StandardCharsets.ISO_8859_1);
            for (ItemRecord item : database.globalVars)
            {
                if (!item.name.equalsIgnoreCase(variable)) continue;
                synchronized (history)
                {
                    records.addAll(history.getOrDefault(key(item.table, item.id, 1), new ArrayList<Object[]>()));
                }
                break;
            }
            long first = start;
            if (!records.isEmpty() && (Long) records.get(0)[0] > start * 1000L)
            {
                first = start + ((Long) records.get(0)[0] / 1000 - start + interval - 1) / interval * interval;
            }
            List<Object> items = new ArrayList<Object>();
            int r = 0;
            for (long t = first; !records.isEmpty() && t <= System.currentTimeMillis() / 1000; t += interval)
            {
                while (r + 1 < records.size() && (Long) records.get(r + 1)[0] <= t * 1000) r++;
                items.add(records.get(r)[1]);
            }
            o.i(start).i(interval).i(items.size()).l((first * 1000 + 11644473600000L) * 10000);
            for (Object v : items) o.f(v instanceof Number ? ((Number) v).floatValue() : Boolean.TRUE.equals(v) ? 1 : 0).i(0xC0);
            send(o);
        }

        public synchronized void send(PlantWriter.Out packet)
        {
            byte[] body = packet.toBytes();
            PlantWriter.Out frame = new PlantWriter.Out().b(0xFF).b(0xFE).i(body.length).raw(body).b(0xFC).b(0xFD);
            try
            {
                out.write(frame.toBytes());
                out.flush();
            }
            catch (IOException e)
            {
                close();
            }
        }

        void close()
        {
            synchronized (clients)
            {
                clients.remove(this);
            }
            try
            {
                s.close();
            }
            catch (IOException e)
            {
            }
        }

        public void run()
        {
            try
            {
                DataInputStream in = new DataInputStream(s.getInputStream());
                while (true)
                {
                    if (in.readUnsignedByte() != 0xFF || in.readUnsignedByte() != 0xFE) throw new IOException("frame");
                    int n = Integer.reverseBytes(in.readInt());
                    byte[] body = new byte[n];
                    in.readFully(body);
                    if (in.readUnsignedByte() != 0xFC || in.readUnsignedByte() != 0xFD) throw new IOException("frame");
                    handle(new DataReader(new ByteArrayInputStream(body)));
                }
            }
            catch (EOFException e)
            {
                close();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                close();
            }
        }

        String readText(DataReader in) throws Exception
        {
            byte[] b = new byte[in.readShort()];
            in.readFully(b);
            return new String(b, StandardCharsets.ISO_8859_1);
        }

        /** The socket logon (261): the user of any group; rights 0 to the user's priority. */
        void login(String user, String password)
        {
            File[] groups = root.listFiles();
            for (File g : groups == null ? new File[0] : groups)
            {
                List<String[]> lines = settings(g.getName());
                for (String[] l : lines == null ? new ArrayList<String[]>() : lines)
                {
                    if (l[0].equals("user") && l[1].equals(user) && l[2].equals(password))
                    {
                        int level = Integer.parseInt(l[3]);
                        PlantWriter.Out o = new PlantWriter.Out().i(517).i(0).sstr(user).s(0).s(level).i(0);
                        for (int i = 0; i < 64; i++) o.s(i <= level ? 1 : 0);
                        send(o.sstr(password).b(0));
                        return;
                    }
                }
            }
            send(new PlantWriter.Out().i(517).i(1));
        }

        void handle(DataReader in) throws Exception
        {
            int command = in.readInt();
            switch (command)
            {
                case 257:
                    if (clientList().indexOf(this) >= maxClients)
                    {
                        send(new PlantWriter.Out().i(513).i(2).i(maxClients));
                        close();
                        return;
                    }
                    send(new PlantWriter.Out().i(513).i(0).i(1));
                    break;
                case 258:
                    send(new PlantWriter.Out().i(525).sstr(name));
                    break;
                case 259:
                    PlantWriter.Out all = new PlantWriter.Out().i(518);
                    synchronized (values)
                    {
                        all.i(values.size());
                        for (Map.Entry<Long, Object> e : values.entrySet()) tagged(all, e.getKey(), e.getValue());
                    }
                    send(all);
                    break;
                case 261:
                    login(readText(in), readText(in));
                    break;
                case 262:
                    alarmData = true;
                    break;
                case 263:
                case 273:
                    alarmQuery(in, command == 273);
                    break;
                case 264:
                case 276:
                    historyQuery(in, command);
                    break;
                case 267:
                    reportQuery(in);
                    break;
                case 265:
                    short table = in.readShort();
                    short id = in.readShort();
                    short field = in.readShort();
                    byte tag = in.readByte();
                    Object value;
                    if (tag == 1) value = Double.valueOf(in.readDouble());
                    else if (tag == 2) value = Integer.valueOf(in.readInt());
                    else if (tag == 3)
                    {
                        byte[] b = new byte[in.readInt()];
                        in.readFully(b);
                        value = AppContext.decodeString(b);
                    }
                    else value = Boolean.valueOf(in.readInt() != 0);
                    write(key(table, id, field), value);
                    break;
                default:
                    break;
            }
        }
    }

    // ---- HTTP

    private void serve(HttpExchange ex) throws IOException
    {
        try
        {
            String path = ex.getRequestURI().getPath();
            String query = ex.getRequestURI().getRawQuery();
            String[] parts = path.split("/");
            if (parts.length == 3 && parts[2].equals("cmd"))
            {
                reply(ex, 200, command(parts[1], query).getBytes(StandardCharsets.ISO_8859_1), "text/plain");
                return;
            }
            File file = new File(root, path).getCanonicalFile();
            if (!file.getPath().startsWith(root.getCanonicalPath()) || !file.isFile())
            {
                reply(ex, 404, "not found".getBytes(), "text/plain");
                return;
            }
            reply(ex, 200, Files.readAllBytes(file.toPath()), contentType(file.getName()));
        }
        catch (RuntimeException e)
        {
            e.printStackTrace();
            reply(ex, 500, e.toString().getBytes(), "text/plain");
        }
    }

    private static String contentType(String name)
    {
        if (name.endsWith(".jnlp")) return "application/x-java-jnlp-file";
        if (name.endsWith(".jar")) return "application/java-archive";
        if (name.endsWith(".gif")) return "image/gif";
        if (name.endsWith(".wav")) return "audio/wav";
        if (name.endsWith(".html")) return "text/html";
        return "application/octet-stream";
    }

    private static void reply(HttpExchange ex, int status, byte[] body, String type) throws IOException
    {
        ex.getResponseHeaders().set("Content-Type", type);
        if (ex.getRequestMethod().equals("HEAD"))
        {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(status, -1);
            ex.close();
            return;
        }
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    /** The group's settings: group.txt lines "logon", "anonymous PRIORITY", "user NAME PASSWORD PRIORITY", "preload FILE". */
    public List<String[]> settings(String group)
    {
        File file = new File(new File(root, group), "group.txt");
        List<String[]> lines = new ArrayList<String[]>();
        try
        {
            for (String line : Files.readAllLines(file.toPath()))
            {
                if (line.trim().length() > 0) lines.add(line.trim().split("\\s+"));
            }
        }
        catch (IOException e)
        {
            return null;
        }
        return lines;
    }

    public String command(String group, String query)
    {
        Map<String, String> args = new LinkedHashMap<String, String>();
        for (String pair : (query == null ? "" : query).split("&"))
        {
            int eq = pair.indexOf('=');
            if (eq > 0) args.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        List<String[]> settings = settings(group);
        String id = args.get("ID");
        if (settings == null) return id != null && id.equals("login") ? "2\n" : "1\n";
        if ("user".equals(id))
        {
            for (String[] s : settings)
            {
                if (s[0].equals("anonymous")) return "0 0 " + s[1] + "\n";
            }
            return "0 1\n";
        }
        if ("login".equals(id))
        {
            for (String[] s : settings)
            {
                if (s[0].equals("user") && s[1].equals(args.get("name")) && s[2].equals(args.get("pwd")))
                {
                    return "0 " + s[1] + " " + s[3] + "\n";
                }
            }
            return "1\n";
        }
        if ("list".equals(id))
        {
            return pictureList(group, settings);
        }
        if ("push".equals(id) && args.containsKey("sheet"))
        {
            pushSheet(args.get("sheet"));
            return "0\n";
        }
        if ("page".equals(id) && args.containsKey("url"))
        {
            PlantWriter.Out o = new PlantWriter.Out().i(527).b("2".equals(args.get("mode")) ? 2 : 0);
            if ("2".equals(args.get("mode"))) o.s(1);
            o.sstr(args.get("url"));
            for (Client c : clientList()) c.send(o);
            return "0\n";
        }
        return "3 unknown command\n";
    }

    /**
     * The server's report (527 mode 1): the named sheet gets the time in its first cell, then a
     * row for each variable: its name and its value in columns C and D, clear of the sample
     * sheet's linked cell A3 and history range A5:B9.
     */
    public void pushSheet(String sheet)
    {
        PlantWriter.Out cells = new PlantWriter.Out().s(0).s(0).sstr(new java.text.SimpleDateFormat("HH:mm:ss").format(new java.util.Date()));
        int row = 1;
        for (ItemRecord item : database.globalVars)
        {
            Object v = values.get(key(item.table, item.id, 1));
            if (v == null) continue;
            cells.s(row).s(2).sstr(item.name).s(row).s(3).sstr(String.valueOf(v));
            row++;
        }
        PlantWriter.Out o = new PlantWriter.Out().i(527).b(1).s(1).sstr(sheet).i(2 * row - 1).raw(cells.toBytes());
        for (Client c : clientList()) c.send(o);
    }

    /** The group's pictures: every file of its folder that is a picture, by file name. */
    public File[] pictures(String group)
    {
        File[] files = new File(root, group).listFiles();
        List<File> pictures = new ArrayList<File>();
        for (File f : files == null ? new File[0] : files)
        {
            if (f.isFile() && headerName(f) != null) pictures.add(f);
        }
        File[] sorted = pictures.toArray(new File[0]);
        Arrays.sort(sorted);
        return sorted;
    }

    /** The caption stored in a picture file, or null for a file that is no picture. */
    public static String headerName(File f)
    {
        try
        {
            byte[] b = Files.readAllBytes(f.toPath());
            if (b.length < 29 || !new String(b, 0, 5, StandardCharsets.ISO_8859_1).equals("PINet")) return null;
            int end = 8;
            while (end < 29 && b[end] != 0) end++;
            return new String(b, 8, end - 8, StandardCharsets.ISO_8859_1);
        }
        catch (IOException e)
        {
            return null;
        }
    }

    private String pictureList(String group, List<String[]> settings)
    {
        File[] pictures = pictures(group);
        StringBuilder list = new StringBuilder("0\n" + pictures.length + "\n");
        StringBuilder preload = new StringBuilder();
        for (int i = 0; i < pictures.length; i++)
        {
            list.append(headerName(pictures[i])).append(',').append(pictures[i].length()).append(',')
                .append(pictures[i].getName()).append('\n');
            for (String[] s : settings)
            {
                if (s[0].equals("preload") && s[1].equals(pictures[i].getName())) preload.append(i).append(' ');
            }
        }
        if (preload.length() > 0) list.append(preload.toString().trim()).append('\n');
        return list.toString();
    }
}
