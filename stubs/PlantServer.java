// STAND-IN for the plant-monitoring web server that the applet is the client of. It serves one
// plant folder (as stubs/PlantWriter writes it) over HTTP and speaks the applet's socket protocol;
// every answer is computed from the plant's files and what clients send.
package stubs;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class PlantServer
{
    public final File root;
    public HttpServer http;

    public PlantServer(File root)
    {
        this.root = root;
    }

    /** Usage: PlantServer PLANT_FOLDER HTTP_PORT */
    public static void main(String[] args) throws Exception
    {
        PlantServer server = new PlantServer(new File(args[0]));
        server.startHttp(Integer.parseInt(args[1]));
        System.out.println("plant server on http port " + server.http.getAddress().getPort());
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
            if (eq > 0) args.put(pair.substring(0, eq), pair.substring(eq + 1));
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
        return "3 unknown command\n";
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
