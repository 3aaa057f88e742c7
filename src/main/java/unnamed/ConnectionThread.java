/*
 * Runs the client side of a framed TCP link on one thread. It connects to the host of the URL in
 * context slot 3, reads bytes into a growing buffer and cuts them into frames. Each payload is
 * dispatched by its leading command code to handlers that update the variable database, alarm
 * windows, trend charts and sheets. Outgoing requests are built as OutgoingPacket objects, queued
 * under this object's lock and written with frame markers by flushPackets. The run loop queues a
 * no-op every 5 seconds, drops the link after 10 minutes without received bytes, and retries
 * failed connects until cancelLink is set. After connecting, a hello packet is queued, and the
 * server's acknowledgement triggers either a sync request or the initial history and alarm
 * queries.
 */
package unnamed;

import com.ac.ntkv.st.NtKvApp;

import java.io.BufferedOutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;

public class ConnectionThread extends Thread {


    /**
     * Shared registry read by numbered slots: this class takes the screen from 19, the host URL
     * from 3, the applet from 2 and the variable database from 44, and stores the logged-in user
     * in 53.
     */
    public AppContext appContext;
    /**
     * Cleared by stopRunning; the run loop checks it once per iteration and disconnects on exit.
     */
    public boolean running = true;
    /**
     * True between a successful connect and the next disconnect; the public query senders except
     * sendLogin return early while it is false.
     */
    public boolean connected = false;
    public Socket socket;
    public DataReader inputStream;
    public DataWriter outputStream;
    /**
     * Allocated at 2048 bytes on the first connect and kept across reconnects; it grows to
     * requiredLength but never shrinks. Index 0 is always the start of the next unparsed frame.
     */
    public byte[] recvBuffer;
    /**
     * Number of valid bytes at the front of recvBuffer; reset to 0 on each connect so bytes from
     * an old socket are dropped.
     */
    public int recvLength;
    /**
     * Largest full frame size (payload plus 8 framing bytes) announced so far; receiveData
     * enlarges recvBuffer to it on its next call.
     */
    public int requiredLength;
    /**
     * Filled by queuePacket and drained by flushPackets; both synchronize on this instance.
     */
    public ArrayList pendingPackets;
    /**
     * Supplies the status view and the open frames whose documents receive alarm and chart data.
     */
    public PictureDesktop gameScreen;
    /**
     * Consecutive flushPackets failures; reset by the next successful flush, and more than 10 drop
     * the connection.
     */
    public int sendFailCount = 0;
    /**
     * Consecutive failed connect attempts, shown in the status text; reset on success, on
     * disconnect and after the eleventh failure.
     */
    public int retryCount = 0;
    // stops further connect attempts until reconnect() clears it
    public boolean cancelLink = false;
    /**
     * Time of the last receiveData call that found bytes; run disconnects when it is more than 10
     * minutes old.
     */
    public long lastActivityTime;

    /**
     * Well-framed packets received on the current connection; reset by disconnect.
     */
    public int packetCount = 0;
    /**
     * Counts reconnect calls since the last well-framed packet; receiveData stops reconnecting on
     * bad markers once it reaches 40.
     */
    public int reconnectCount;

    /**
     * Only looks up the screen and creates the queue; no socket is opened until the run loop calls
     * ensureConnected.
     */
    public ConnectionThread(AppContext appContext) {
        this.appContext = appContext;
        gameScreen = (PictureDesktop) appContext.getSlot(19);
        pendingPackets = new ArrayList();
    }

    /**
     * Takes effect at the top of the next loop iteration, so a connect retry or receive in
     * progress finishes first.
     */
    public void stopRunning() {
        running = false;
    }

    /**
     * Does socket work only while connected, but always sets the status code to 0. Setting
     * cancelLink keeps ensureConnected from opening a new socket until reconnect clears it. A
     * close error is ignored and the socket is dropped anyway.
     */
    public void disconnect() {

        if (connected) {
            try {
                connected = false;
                cancelLink = true;
                socket.close();
            } catch (Exception e) {

            }

            socket = null;
            retryCount = 0;

            packetCount = 0;

            showMessage("Disconnect with server");
        }
        setStatusCode(0);

    }

    /**
     * Disconnects if needed and clears cancelLink, so the run loop's next ensureConnected opens a
     * fresh socket. The count rises even when not connected; receiveData compares it against 40.
     */
    public void reconnect(){

        reconnectCount = reconnectCount + 1;
        if (connected) {
            disconnect();           
            System.out.print("\nreLinkToHost disconnect");
        }
        // Must come after disconnect, which sets cancelLink to true.
        cancelLink = false;

    }

    /**
     * Codes used here: 2 while connecting, 1 once the socket is up, 0 after a disconnect or when
     * retries stop.
     */
    private void setStatusCode(int code) {
        gameScreen.getView().setConnectionState(code);
    }

    private void showMessage(String msg) {
        gameScreen.getView().setStatusText(msg);
    }

    /**
     * Opens TCP port 556 on the host of the URL in slot 3, wraps the streams and queues the hello
     * packet. Any exception, such as a failed name lookup or socket open, makes it return false,
     * and ensureConnected then counts the attempt as failed. Each successful open starts a new
     * PollingThread for this connection.
     */
    public boolean connect() {
        try {
            
            setStatusCode(2);

            // The attempt number is retryCount + 1, so the first try shows 1.
            showMessage("Connecting to server..." + "(the "+ (retryCount+1) + "Try times ");
            InetAddress targetIp = InetAddress.getByName(((URL) appContext.getSlot(3)).getHost());            
            socket = new Socket(targetIp, 556);
            inputStream = new DataReader(socket.getInputStream());
            // Output is buffered in 512-byte chunks; flushPackets flushes after writing a batch.
            outputStream = new DataWriter(new BufferedOutputStream(socket.getOutputStream(), 512));
            connected = true;

            new PollingThread(this).start();

            if (recvBuffer == null) {
                recvBuffer = new byte[2048];
            }
            // Drops any partial frame left from a previous socket so parsing starts at a frame
            // boundary.
            recvLength = 0;

            setStatusCode(1);
            showMessage("Ready");
            // The server's reply, command 513, is handled in dispatchPacket and leads to
            // handleAckSnapshot.
            sendHello();
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Only adds to the list; bytes reach the socket when flushPackets runs. Holding this lock
     * keeps an addition from interleaving with a flush in progress.
     */
    public synchronized void queuePacket(OutgoingPacket outgoingPacket) {
        pendingPackets.add(outgoingPacket);

    }

    /**
     * Queues a command 267 request built from the cell, mode, names and minimum sizes. regionSpec
     * is split at its first colon into two cell references, so "A1:C4" gives "A1" and "C4"; with
     * no colon both corners keep the ReportQuery defaults. An error is only logged, and nothing is
     * queued then.
     */
    public void sendReportHisQueryData(int cellId, int historyMode, String className,
            String title, int minRow, int minCol, String regionSpec) {

        if (!connected) {
            return;
        }
        OutgoingPacket outgoingPacket = new OutgoingPacket();
        DataWriter dos = outgoingPacket.getWriter();

        try {
            dos.writeInt(267);
            ReportQuery query;
            query = new ReportQuery();
            query.id = cellId;
            query.version = historyMode;
            query.name = className;
            query.description = title;
            query.rowCount = minRow;
            query.columnCount = minCol;

            int i = regionSpec.indexOf(':');

            if (i != -1) {
                String s1 = regionSpec.substring(i + 1);

                query.upperLeft = SpreadSheet.parseCellRef(regionSpec.substring(0, i));
                query.lowerRight = SpreadSheet.parseCellRef(s1);

            }

            query.writeTo(dos);
            queuePacket(outgoingPacket);

        } catch (Exception ex) {
            System.out.println("sendReportHisQueryData error.");
        }

    }

    /**
     * Queues a history request for a chart: command 276 when type is 651 and 264 otherwise, and
     * writeQuery also receives type. The window runs from the chart's start time for timeSpan, in
     * the same units as startTime.
     */
    public void sendHistoryQueryData(TrendChart cs, int type) {

        if (!connected) {
            return;
        }
        OutgoingPacket outgoingPacket = new OutgoingPacket();
        DataWriter dos = outgoingPacket.getWriter();
        try {
            if (type == 651) {
                dos.writeInt(276);
            } else {
                dos.writeInt(264);
            }

            HistoryData query = new HistoryData();           
            query.chartId = cs.objectId;
            query.startTime = cs.startTime;            

            // versions before 6.00 get the start time shifted by the time zone offset
            if (Screen.version.compareTo("6.00") < 0) {
                
                // Version strings compare lexically. The offset is treated as minutes, a day is
                // added, and the sum becomes seconds: an offset of -480 adds (-480 + 1440) * 60 =
                // 57600.
                int offset = (new DateTime(cs.startTime * 1000L).getTimezoneOffset());               
                query.startTime = (offset + 24 * 60) * 60 + query.startTime;
            }

            // The end follows the shifted start, so the window length stays timeSpan.
            query.endTime = query.startTime + cs.timeSpan;
            int nVar;
            nVar = 0;

            query.variableIds = new short[8];
            query.tables = new short[8];

            // Eight channels are scanned; ones without steps are skipped and the rest are packed
            // to the front. With steps only on channels 0 and 3, the ids land in slots 0 and 1 and
            // count is 2. Each id and table come from args 0 and 2 of the channel's first step.
            for (int i1 = 0; i1 < 8; i1++) {

                ScriptStep[] steps = (cs.channels[i1].expression).getSteps();
                if (steps != null) {
                    query.variableIds[nVar] = steps[0].args[0];
                    query.tables[nVar++] = steps[0].args[2];
                }
            }
            query.count = (short) nVar;

            query.writeQuery(dos, type);
            queuePacket(outgoingPacket);
        } catch (Exception ex) {
            System.out.println("sendHistoryQueryData error.");
        }

    }

    /**
     * Queues command 261 with the user name and password, each as a short byte count followed by
     * the bytes from String.getBytes in the platform default charset. Unlike the query senders it
     * does not check connected. The reply is command 517.
     */
    public void sendLogin(String UserName, String UserPassword) {
        OutgoingPacket outgoingPacket = new OutgoingPacket();
        DataWriter dos = outgoingPacket.getWriter();
        try {
            dos.writeInt(261);
            byte[] userBytes;
            short userLength;

            userBytes = UserName.getBytes();
            userLength = (short) userBytes.length;
            dos.writeShort(userLength);
            dos.writeBytes(userBytes, userLength);

            byte[] passwordBytes;
            short passwordLength;
            passwordBytes = UserPassword.getBytes();
            passwordLength = (short) passwordBytes.length;
            dos.writeShort(passwordLength);
            dos.writeBytes(passwordBytes, passwordLength);
            queuePacket(outgoingPacket);
        } catch (Exception ex) {
            System.out.println("login error.");
        }


    }

    /**
     * Queues one entry per alarm group of the screen. From version 6.50 it sends command 273 with
     * group id, level and a server name per group, and the name "local" is replaced by the local
     * name from the group's variables. Older versions get command 263 with ids and levels only.
     */
    public void sendAlarmQueryData(Screen screen) {

        if (!connected) {
            return;
        }

        OutgoingPacket outgoingPacket = new OutgoingPacket();
        DataWriter dos = outgoingPacket.getWriter();
        try {
            if (Screen.version.compareTo("6.50") >= 0) {
                dos.writeInt(273);

                AlarmData query = new AlarmData();
                query.alarmCount = screen.groupCount;
                query.groupLevels = new short[query.alarmCount];
                query.groupIds = new short[query.alarmCount];
                query.serverNames = new String[query.alarmCount];

                for (int i = 0; i < query.alarmCount; i++) {
                    AlarmWindow history = screen.groups[i];
                    query.groupIds[i] = history.groupId;
                    query.groupLevels[i] = history.level;
                    query.serverNames[i] = history.selectedName;

                    if (query.serverNames[i].compareTo("local") == 0) {
                        query.serverNames[i] = history.getVariables().localName;
                    }
                }
                query.writeAlarmNames(dos);
            } else {
                dos.writeInt(263);
                AlarmData query = new AlarmData();
                query.alarmCount = screen.groupCount;
                query.groupLevels = new short[query.alarmCount];
                query.groupIds = new short[query.alarmCount];

                for (int i = 0; i < query.alarmCount; i++) {
                    AlarmWindow view = screen.groups[i];
                    query.groupIds[i] = view.groupId;
                    query.groupLevels[i] = view.level;
                }

                query.writeAlarmStates(dos);
            }
            queuePacket(outgoingPacket);
        } catch (Exception ex) {
            System.out.println("sendAlarmQueryData error.");
        }
    }

    /**
     * Loads the new database contents from the packet, then re-sends the initial queries so charts
     * and alarm groups are refilled; a failure in that step is ignored.
     */
    private void handleDatabaseReload(DataReader dataInputStream) {

        VariableDb variables = (VariableDb) appContext.getSlot(44);

        variables.loadData(dataInputStream);

        try {
            sendInitialQueries();
        } catch (Exception e) {
        }
    }

    /**
     * The mode byte selects the action: 0 opens a URL resolved against the applet's document base
     * in the same frame, 1 refills a sheet, and 2 opens a page like 0 but only when a leading flag
     * is nonzero. Other modes and any exception are ignored. Returning early leaves bytes unread,
     * which does not matter because each packet has its own reader.
     */
    private void handleOpenUrl(DataReader dis) {
        try {
            byte mode = dis.readByte();

            if (mode == 0) {
                short urlLength;
                urlLength = dis.readShort();

                byte[] strAddress = new byte[urlLength];
                dis.readFully(strAddress);
                String urlAddress = AppContext.decodeString(strAddress);

                NtKvApp app = (NtKvApp) appContext.getSlot(2);
                URL url = new URL(app.getDocumentBase(), urlAddress);
                app.getAppletContext().showDocument(url, "_self");
            } else if (mode == 1) {
                // A zero flag means the packet carries no sheet data.
                short flag = dis.readShort();
                if (flag == 0) {
                    return;
                }

                short nameLength;
                byte[] bytes;
                nameLength = dis.readShort();
                bytes = new byte[nameLength];
                dis.readFully(bytes);
                String sheetName = AppContext.decodeString(bytes);

                VariableDb variables = (VariableDb) appContext.getSlot(44);

                SpreadSheet spreadSheet = variables.findSheetByName(sheetName);

                // Unknown sheet names are ignored.
                if(spreadSheet == null){
                    return;
                }

                // Old contents are cleared before the new cells are written; a failed clear does
                // not stop the update.
                try {
                    spreadSheet.clearGrid();
                } catch (Exception excep) {
                }

                // Number of cells that follow, each as row, column and a short-length string.
                int byteCont = dis.readInt();

                for (int i = 0; i < byteCont; i++) {
                    short row = dis.readShort();
                    short col = dis.readShort();
                    short cellLength = dis.readShort();
                    byte[] strCell = new byte[cellLength];
                    dis.readFully(strCell);
                    String cellText = AppContext.decodeString(strCell);
                    // Wire rows and columns are zero-based while setCellText takes one-based ones,
                    // so cell (0, 0) becomes (1, 1).
                    spreadSheet.setCellText(row + 1, col + 1, cellText);
                }

                // The sheet's owner is repainted once, after all cells are set.
                spreadSheet.getEditor().getOwner().repaint();
            } else if (mode == 2) {
                short pageFlag = dis.readShort();

                if (pageFlag == 0) {
                    return;
                }


                short pageLength = dis.readShort();
                byte sUrl[] = new byte[pageLength];
                dis.readFully(sUrl);
                String openPageUrl = AppContext.decodeString(sUrl);
                NtKvApp app = (NtKvApp) appContext.getSlot(2);
                URL urlOpenPage = new URL(app.getDocumentBase(), openPageUrl);
                app.getAppletContext().showDocument(urlOpenPage, "_self");

            }
        } catch (Exception exception) {
        }
    }

    /**
     * Reads an alarm list in the version 65 layout and passes each entry, via loadRecordsAlt with
     * false, to the alarm group with the same id in every open frame. dispatchPacket does not
     * refresh the screen afterwards.
     */
    private void handleNewAlarmV65(DataReader dataInputStream) {

        AlarmData list = new AlarmData(appContext);
        list.version = 65;
        list.readAlarmList(dataInputStream);

        for (int i = 0; i < gameScreen.frameCount; i++) {
            if (gameScreen.frames[i] != null) {
                for (int i1 = 0; i1 < list.alarmCount; i1++) {
                    AlarmWindow h = (gameScreen.frames[i]).document.findGroup(list.alarms[i1].groupId);
                    if (h != null) {
                        h.loadRecordsAlt(list.alarms[i1], false);
                    }
                }
            }
        }
        return;

    }

    /**
     * Same flow as handleNewAlarmV65, but with the older list layout and loadRecords.
     */
    private void handleNewAlarm(DataReader dis) {

        AlarmData list = new AlarmData(appContext);
        list.readAlarmList(dis);
        for (int i = 0; i < gameScreen.frameCount; i++) {
            if (gameScreen.frames[i] != null) {
                for (int i1 = 0; i1 < list.alarmCount; i1++) {
                    AlarmWindow h = (gameScreen.frames[i]).document.findGroup(list.alarms[i1].groupId);
                    if (h != null) {
                        h.loadRecords(list.alarms[i1], false);
                    }
                }
            }
        }
    }

    /**
     * A nonzero result shows an error and changes nothing. On success it builds an AccessNode for
     * the user, optionally with a parent node for the group, stores it in slot 53, lets the screen
     * update its children, and writes the name and level into variables (0, 9, 1) and (0, 10, 1).
     * There are no field tags, so the read order must match the server's exactly; any read error
     * silently abandons the login.
     */
    private void handleLoginResult(DataReader dis) {
        try {

            int loginResult = dis.readInt();

            if (loginResult != 0) {
                appContext.showError("Fail to loging in ,maybe nonexistent username or wrong password.", "Error");

                return;
            }

            int bytesLength = dis.readShort();
            byte[] usernameBuf = new byte[bytesLength];
            dis.readFully(usernameBuf);

            AccessNode an = new AccessNode();

            an.label = AppContext.decodeString(usernameBuf);
            // The short here and the int after the level are read only to keep the position.
            dis.readShort();
            an.level = dis.readShort();
            dis.readInt();

            // Exactly 64 flag shorts follow the level.
            for (int i1 = 0; i1 < 64; i1++) {
                an.flags[i1] = dis.readShort();
            }
            bytesLength = dis.readShort();
            byte[] _passwordBuf = new byte[bytesLength];
            dis.readFully(_passwordBuf);
            String password = AppContext.decodeString(_passwordBuf);
            // A value of 1 means a group record with its own level and 64 flags follows.
            byte hasGroup = dis.readByte();

            if (hasGroup == 1) {
                AccessNode grp = new AccessNode();
                bytesLength = dis.readShort();
                usernameBuf = new byte[bytesLength];
                dis.readFully(usernameBuf);
                AppContext.decodeString(usernameBuf);
                dis.readShort();
                grp.level = dis.readShort();

                for (int i1 = 0; i1 < 64; i1++) {
                    grp.flags[i1] = dis.readShort();
                }
                an.parent = grp;
            }

            appContext.setSlot(53, an);

            PictureDesktop window = (PictureDesktop) appContext.getSlot(19);

            window.updateChildren();

            VariableDb variables = (VariableDb) appContext.getSlot(44);
            // handleBulkValues and handleCompactValues drop string updates for id 9 and double or
            // int updates for id 10, so server value packets do not overwrite these two entries.
            variables.setVarStringImpl((short) 0, (short) 9, (short) 1, an.label);
            variables.setVarDoubleImpl((short) 0, (short) 10, (short) 1, an.level);
            variables.flushChanges();
            return;
        } catch (Exception _ex) {
            return;
        }

    }

    /**
     * Packets that ReportQuery cannot read are ignored; otherwise the variable database applies
     * them.
     */
    private void handleReportData(DataReader dis) {
        ReportQuery report = new ReportQuery();
        if (!report.readFrom(dis)) {
            return;
        }

        VariableDb variables = (VariableDb) appContext.getSlot(44);

        variables.updateSheetFromPacket(report);
    }

    /**
     * The command code is passed on so readResponse can tell command 520 from 532. Every open
     * frame whose document has a chart with the response's chart id loads the samples.
     */
    private void handleHistoryData(DataReader dis, int commandCode) {
        HistoryData samples = new HistoryData();
        samples.readResponse(dis, commandCode);

        for (int i1 = 0; i1 < gameScreen.frameCount; i1++) {

            if (gameScreen.frames[i1] != null) {
                TrendChart chart = (gameScreen.frames[i1]).document.findBox(samples.chartId);

                if (chart != null) {
                    chart.loadSamples(samples);
                }
            }
        }

    }

    /**
     * Reads a version 65 alarm list, then an optional view key: when the flag short is 1 and no
     * viewHandler exists yet, two shorts are read, and the first is stored in top and the second
     * in left. A read error clears viewHandler. Each matching alarm group in the open frames then
     * loads its records, is marked dirty, and has its bounds and buffer refreshed.
     */
    private void handleAlarmListV65(DataReader dis) {

        AlarmData list = new AlarmData(appContext);
        list.version = 65;
        list.readAlarmList(dis);

        try {
            short hasViewkey = dis.readShort();
            if (1 == hasViewkey) {
                // An existing viewHandler is kept, and its two shorts are left unread.
                if (null == appContext.viewHandler) {
                    appContext.viewHandler = new ExtraInfo();
                    short left = dis.readShort();
                    short right = dis.readShort();
                    appContext.viewHandler.top = left;
                    appContext.viewHandler.left = right;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            appContext.viewHandler = null;
        }

        for (int i1 = 0; i1 < gameScreen.frameCount; i1++) {
            if (gameScreen.frames[i1] != null) {
                for (int i3 = 0; i3 < list.alarmCount; i3++) {
                    AlarmWindow h = (gameScreen.frames[i1]).document.findGroup(list.alarms[i3].groupId);
                    if (h != null) {
                        h.loadRecordsAlt(list.alarms[i3], true);
                        (h.getEditor().getOwner()).setDirty(true);
                        h.notifyBoundsChanged(h.bounds);
                        h.dataModel.updateBuffer();
                    }
                }
            }
        }
    }

    /**
     * Older layout: matching groups only load their records with true, without the dirty, bounds
     * and buffer steps of handleAlarmListV65.
     */
    private void handleAlarmList(DataReader dis) {

        AlarmData list = new AlarmData(appContext);
        list.readAlarmList(dis);
        for (int i1 = 0; i1 < gameScreen.frameCount; i1++) {
            if (gameScreen.frames[i1] != null) {
                for (int i3 = 0; i3 < list.alarmCount; i3++) {
                    AlarmWindow h = (gameScreen.frames[i1]).document.findGroup(list.alarms[i3].groupId);
                    if (h != null) {
                        h.loadRecords(list.alarms[i3], true);
                    }
                }
            }
        }

    }

    /**
     * First packet on every connection: command 257 and a fixed int argument.
     */
    private void sendHello() throws Exception {

        OutgoingPacket outgoingPacket = new OutgoingPacket();
        DataWriter dos = outgoingPacket.getWriter();
        dos.writeInt(257);
        dos.writeInt(0x00010000);
        queuePacket(outgoingPacket);
    }

    /**
     * Command 260 with no body, queued every 5 seconds by run to keep traffic flowing.
     */
    private void sendNoop() throws Exception {
        OutgoingPacket outgoingPacket = new OutgoingPacket();
        DataWriter dos = outgoingPacket.getWriter();
        dos.writeInt(260);
        queuePacket(outgoingPacket);
    }

    /**
     * Counts alarm groups across all open documents so sendInitDb learns whether any exist, then
     * clears all cached values. It then asks each open document for its chart history and, for
     * documents with groups, sends the alarm database init and group data requests.
     * sendInitAlarmDb runs once for each such document.
     */
    private void sendInitialQueries() throws Exception {
        int i = 0;
        for (int i1 = 0; i1 < gameScreen.frameCount; i1++) {
            if ((gameScreen.frames[i1] != null) && (gameScreen.frames[i1].document != null) &&
                    (gameScreen.frames[i1].document.groups != null)) {
                i += (gameScreen.frames[i1].document).groups.length;
            }
        }

        VariableDb variables = (VariableDb) appContext.getSlot(44);

        variables.sendInitDb(i > 0);
        variables.clearAllValues();

        for (int i1 = 0; i1 < gameScreen.frameCount; i1++) {
            if (gameScreen.frames[i1] != null) {
                (gameScreen.frames[i1].document).requestBoxHistory();

                if ((gameScreen.frames[i1].document).groupCount > 0) {
                    variables.sendInitAlarmDb();
                    (gameScreen.frames[i1].document).requestGroupData();

                }
            }
        }

    }

    /**
     * Returns true at once while connected. While cancelLink is set it only sleeps 100 ms and
     * returns false, so run idles about ten times a second. Otherwise it calls connect, and each
     * failure sleeps 5 s. After the eleventh failure in a row, retryCount is reset and cancelLink
     * is set, so retries stop until reconnect is called; that is about 55 s of waiting in all.
     */
    private boolean ensureConnected() {

        if (connected) {
            return true;
        }

        if (cancelLink) {
            try {
                Thread.sleep(100);
            } catch (Exception excep) {
            }

            System.out.print("\nm_bCancelLink = false");
            return false;
        }

        if (!connect()) {

            retryCount++;
            if (retryCount > 10) {
                retryCount = 0;
                cancelLink = true;
                setStatusCode(0);

            }

            try {
                Thread.sleep(5000);
            } catch (Exception excep) {
            }

            System.out.print("\nlinkToHost = false");
            return false;
        }

        retryCount = 0;
        return true;
    }

    /**
     * Reads whatever is available into recvBuffer and parses every complete frame at its front. A
     * frame is 0xFF 0xFE, a 4-byte little-endian payload size, the payload, then 0xFC 0xFD. With
     * nothing available it sleeps 50 ms so the run loop does not spin. Exceptions are swallowed,
     * so a read error only ends this call.
     */
    private void receiveData() {

        int availableBytes = 0;
        try {

            availableBytes = inputStream.available();
            if (availableBytes == 0) {

                Thread.sleep(50);
                return;
            }

            lastActivityTime = System.currentTimeMillis();
            int size = availableBytes;    //receive bytes to read

            // Grows the buffer to the size of a frame that did not fit, keeping the bytes already
            // held. With 2048 bytes and a 3000-byte payload, requiredLength becomes 3008 in the
            // parse loop below, and this copy happens on the next call.
            if (requiredLength > recvBuffer.length) {
                byte[] temp = new byte[requiredLength];
                System.arraycopy(recvBuffer, 0, temp, 0, recvLength);
                recvBuffer = null;
                recvBuffer = temp;
                System.gc();
            }

            // Reads no more than the free space, leaving any surplus on the socket for the next
            // call.
            if (size > recvBuffer.length - recvLength) {
                size = recvBuffer.length - recvLength;
            }

            int count = inputStream.read(recvBuffer, recvLength, size);
            recvLength += count;

            /* Read a series of packets */
            while (recvLength >= 8) {

                // As signed bytes, -1 and -2 are 0xFF and 0xFE. A wrong start marker means the
                // stream is out of step, so the link is rebuilt and run reconnects it. Once
                // reconnectCount reaches 40 without a good frame, it disconnects instead, warns,
                // and stays down until reconnect is called.
                if ((recvBuffer[0] != -1) || (recvBuffer[1] != -2)) {
                    if (reconnectCount < 40) {
                        reconnect();
                        return;
                    } else {
                        disconnect();
                        System.out.print("\nOnRecevie 1 disconnect");
                        appContext.showWarning("Fail to receive data ,Disconnect with server .", "Alarm");
                        return;
                    }
                }

                // Little-endian size from bytes 2 to 5: bytes 10 01 00 00 give 0x0110 = 272, so
                // the whole frame is 280 bytes.
                int packetSize = ((int) (recvBuffer[2] & 0xff)) +
                        ((int) (recvBuffer[3] & 0xff) << 8) +
                        ((int) (recvBuffer[4] & 0xff) << 16) +
                        ((int) (recvBuffer[5] & 0xff) << 24);

                // Raised even when the frame fits, so requiredLength holds the largest frame seen.
                if (packetSize + 8 > requiredLength) {
                    requiredLength = packetSize + 8;
                }
                // Waits for more bytes; the header stays at index 0 for the next call.
                if (packetSize + 8 > recvLength) {
                    break; /* Incomplete packet */
                }

                // End markers -4 and -3 are 0xFC and 0xFD, at offsets size + 6 and size + 7; with
                // a 272-byte payload they sit at 278 and 279.
                if ((recvBuffer[packetSize + 6] != -4) ||
                        (recvBuffer[packetSize + 7] != -3)) {
                    if (reconnectCount < 40) {
                        reconnect();
                        return;
                    } else {
                        disconnect();
                        System.out.print("\nOnRecevie 2 disconnect");
                        appContext.showWarning("Fail to receive data ,Disconnect with server .", "Alarm");
                        return;
                    }
                }

                // A well-formed frame resets the reconnect budget.
                reconnectCount = 0;
                packetCount = packetCount + 1;

                // The payload starts after the 6-byte header. A separate reader per packet means a
                // handler that reads too little or too much cannot shift where the next frame
                // starts.
                IncomingPacket packet = new IncomingPacket(recvBuffer, 6, packetSize);

                // A handler exception is logged, and the frame is still consumed.
                try {
                    dispatchPacket(packet.getReader());
                } catch (Exception ex) {
                    System.out.println(ex.toString());
                }

                int index;

                // Moves the remaining bytes to the front so the next frame starts at index 0.
                index = packetSize + 8;
                if (recvLength > index) {
                    System.arraycopy(recvBuffer, index,
                            recvBuffer, 0, recvLength - index);
                }
                recvLength -= index;
            }
        } catch (Exception ex) {
            ex.toString();
        }
    }

    /**
     * The first int of the payload is the command; the handler reads the rest. Commands 524, 525,
     * 527 and 530 are handled without a screen refresh.
     */
    private void dispatchPacket(DataReader dis) throws Exception {

        int command = dis.readInt();
        switch (command) {
            case 513: // acknowledge
                int ackCode = dis.readInt();
                if (ackCode != 0) // rejected
                {
                    disconnect();
                    System.out.print("\nAckhello disconnect\n");
                    System.out.print(ackCode);
                    System.out.print("\n");
                    // Code 1 is a plain refusal; code 2 also carries the server's client limit,
                    // which is shown in the warning.
                    if (ackCode == 1) {
                        appContext.showWarning("Server rufuse connection.", "Alarm");
                    } else if (ackCode == 2) {
                        int maxClient = dis.readInt();                      
                        appContext.showWarning(MessageTable.getMessage(MessageTable.MAX_CONNECTIONS_REACHED) +
                                maxClient + "\n" + MessageTable.getMessage(MessageTable.CONNECTION_REFUSED), MessageTable.getMessage(MessageTable.WARNING_TITLE));
                    }
                    return;
                }
                int productId = dis.readInt();
                handleAckSnapshot();
                break;

            case 514: // disconnect packet
                disconnect();

                System.out.print("\nServerclose disconnect");

                appContext.showWarning("Server closed", "Message");
                break;

            // 515 and 518 carry the same bulk value layout.
            case 515:
                handleBulkValues(dis);
                gameScreen.refresh();
                break;

            // Accepted without any action.
            case 516:
            case 531:
                break;

            case 517: // login result
                handleLoginResult(dis);
                break;

            case 518:
                handleBulkValues(dis);
                gameScreen.refresh();
                break;

            case 519: // alarm list
                handleAlarmList(dis);
                gameScreen.refresh();
                break;

            case 520: // history samples
            case 532:

                handleHistoryData(dis, command);
                gameScreen.refresh();
                break;

            // 521 and 522 only trigger a repaint.
            case 521:
                gameScreen.refresh();
                break;

            case 522:
                gameScreen.refresh();
                break;

            case 523:
                handleReportData(dis);
                gameScreen.refresh();
                break;

            case 524: // new alarm
                handleNewAlarm(dis);
                break;

            case 525: // database reload
                handleDatabaseReload(dis);
                break;

            case 526:
                handleCompactValues(dis);
                gameScreen.refresh();
                break;

            case 527: // Open Url
                handleOpenUrl(dis);
                break;

            case 528: // demo end,close connection

                disconnect();
                System.out.print("\nDemoEnd disconnect");
                appContext.showWarning("Demo Time out,connection finish.", "Message");
                break;

            case 529:
                handleAlarmListV65(dis);
                gameScreen.refresh();
                break;

            case 530: // new alarm, version 65 records
                handleNewAlarmV65(dis);
                break;

            default: // unknown commad!
                System.out.println("unknown server command:" + String.valueOf(command));
        }

    }

    // reads tagged variable values, floats and short-length strings
    private void handleCompactValues(DataReader dis) throws Exception {

        int maxCount;
        int index;

        VariableDb variables = (VariableDb) appContext.getSlot(44);
        // Entry count, then for each entry the table, id and field shorts and a one-byte tag that
        // chooses how the value is read; the float of tag 1 is widened to double.
        maxCount = dis.readInt();
        for (index = 0; index < maxCount; index++) {
            short table = dis.readShort();
            short id = dis.readShort();
            short field = dis.readShort();
            byte valueTag = dis.readByte();

            switch (valueTag) {
                case 1: // double
                    double doubleValue = dis.readFloat();

                    if (id != 10) {

                        variables.setVarDoubleImpl(table, id, field, doubleValue, (short) 2);

                    }
                    break;

                case 2: // long/int
                    int longValue;
                    longValue = dis.readInt();

                    if (id != 10) {
                        variables.setVarFloatImpl(table, id, field,
                                longValue, longValue, (short) 2);
                    }
                    break;

                case 3: // string
                    short shortValue = dis.readShort();

                    // The length is a short here and an int in handleBulkValues.
                    byte[] data = new byte[shortValue];
                    dis.readFully(data);
                    String strValue = AppContext.decodeString(data);

                    if (id != 9) {
                        variables.setVarStringImpl(table, id, field,
                                strValue, (short) 2);
                    }
                    break;

                case 4: // bool
                    // Any nonzero int counts as true; unlike handleBulkValues, field 30 gets no
                    // special case and no id is filtered.
                    int value = dis.readInt();
                    boolean boolValue = value != 0;
                    variables.setVarBoolImpl(table, id, field,
                            boolValue, (short) 2);
                    break;

                default:
            }

        }

    }

    /**
     * Same entry layout as handleCompactValues, but with 8-byte doubles and int-length strings;
     * every value is stored with the same trailing short 2.
     */
    private void handleBulkValues(DataReader dis) throws Exception {

        int group;
        int len;
        int i1;

        VariableDb variables = (VariableDb) appContext.getSlot(44);
        group = dis.readInt();

        for (i1 = 0; i1 < group; i1++) {
            short table = dis.readShort();
            short id = dis.readShort();
            short field = dis.readShort();
            byte tag = dis.readByte();
            int integerValue;
            double doubleValue;

            switch (tag) {
                case 1: // double

                    doubleValue = dis.readDouble();

                    if (id != 10) {

                        variables.setVarDoubleImpl(table, id, field, doubleValue, (short) 2);

                    }

                    break;

                case 2: // long/int

                    integerValue = dis.readInt();

                    if (id != 10) {
                        variables.setVarFloatImpl(table, id, field,
                                integerValue, integerValue, (short) 2);
                    }
                    break;

                case 3: // string

                    len = dis.readInt();

                    byte data[] = new byte[len];
                    dis.readFully(data);
                    String text = AppContext.decodeString(data);

                    if (id != 9) {
                        variables.setVarStringImpl(table, id, field,
                                text, (short) 2);
                    }
                    break;

                case 4: // bool; field 30 is passed on as a number
                    integerValue = dis.readInt();

                    if (field == 30) {

                        variables.setVarDoubleImpl(table, id, field, integerValue, (short) 2);


                    } else {
                        boolean boolValue = integerValue != 0;
                        variables.setVarBoolImpl(table, id, field,
                                boolValue, (short) 2);
                    }
                    break;

                default:
            }

        }

    }

    /**
     * Runs once the server accepts the hello. If the database has a sync request ready it is
     * queued; otherwise the initial chart and alarm queries are sent directly.
     */
    private void handleAckSnapshot() {

        VariableDb variables = (VariableDb) appContext.getSlot(44);
        OutgoingPacket packet = variables.createSyncRequest();
        if (packet != null) {
            queuePacket(packet);
        } else {
            try {
                sendInitialQueries();
            } catch (Exception _ex) {
            }
        }
    }

    /**
     * Writes each queued payload inside a frame: 0xFF 0xFE, the length int from DataWriter, the
     * bytes, then 0xFC 0xFD. It then flushes once and clears the queue. An exception skips the
     * clear, so the whole queue is written again on the next call, and the eleventh failure in a
     * row warns and disconnects. Holding the lock blocks queuePacket until the batch is done.
     */
    synchronized void flushPackets() {

        try {          
            int send_count = pendingPackets.size();

            int i = 0;

            while (i < send_count) {
                OutgoingPacket packet = (OutgoingPacket) pendingPackets.get(i);
                outputStream.writeByte((byte) 0xff);
                outputStream.writeByte((byte) 0xfe);
                byte[] buf = packet.toBytes();
                outputStream.writeInt(buf.length);
                outputStream.writeBytes(buf, buf.length);
                outputStream.writeByte((byte) 0xfc);
                outputStream.writeByte((byte) 0xfd);

                i = i + 1;
            }

            // The list is cleared only after every packet was written.
            if (send_count > 0) {
                pendingPackets.clear();
                outputStream.flush();
                
                if (sendFailCount != 0) {
                    sendFailCount = 0;
                }

            }
        } catch (Exception ex) {
            sendFailCount++;
            System.out.print("\nsend fail ");
            System.out.print(sendFailCount);
            System.out.print("\n");

            if (sendFailCount > 10) {
                appContext.showWarning("Network break unexpectly!Maybe server finish abnormality.", "Alarm");

                disconnect();
                System.out.print("\nsend 10 fail disconnect");

            }
        }
    }

    /**
     * Waits a second before the first connect, then loops until stopRunning: keep the link up,
     * read and dispatch frames, queue a no-op every 5 s, and disconnect after 10 minutes with no
     * received bytes. The loop ends only through running, and the connection is closed on the way
     * out.
     */
    public void run() {

        try {
            Thread.sleep(1000);
        } catch (Exception excep) {
        }


        long nowTime;
        long lastPingTime;
        lastPingTime = System.currentTimeMillis();
        lastActivityTime = lastPingTime;
        while (running) {
            // ensureConnected sleeps on failure, so continue does not spin.
            if (!ensureConnected()) {
                continue;
            }

            receiveData();

            nowTime = System.currentTimeMillis();
            // This timer keeps running across reconnects, so the first no-op can follow a connect
            // by less than 5 s.
            if (nowTime - lastPingTime > 5000) { // send ping requests

                lastPingTime = nowTime;
                try {
                    System.out.print("\nsend noop");
                    sendNoop();
                } catch (Exception _ex) {
                }
            }

            // nothing received for 10 minutes
            if (nowTime - lastActivityTime > 10 * 60 * 1000) {
                // disconnect sets cancelLink, so the loop stays idle from here until reconnect is
                // called.
                disconnect();

                System.out.print("\n10 minute disconnect");
                appContext.showWarning("Server have no responce for long time,maybe  connection broken. ", "Alarm");                
            }


        }

        disconnect();
        System.out.print("\nRun Stop disconnect");        
    }
}
