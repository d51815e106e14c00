// Stand-in for the rent web service (ServiceRent.asmx), a server we cannot have: a SOAP 1.1 server on
// 127.0.0.1 that answers GetRentHouseList, GetCloudTime and GetDoorControlLogin from a small data file
// (format: see the comment at the top of rentdata.txt), dotNet style.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public class RentService {
    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String[] RENT_FIELDS = {"RentId", "HouseId", "CustomerId", "RentDateStart", "RentDateEnd",
            "HouseNo", "Housetype", "CustName", "Mobile", "CardId", "Pass", "Cach"};
    private static final String[] DOOR_FIELDS = {"ApartId", "CustomerId", "DeleteCards", "ApartKey", "StartDate",
            "EndDate", "Mid"};

    private final List<String[]> rents = new ArrayList<String[]>();           // lockKey, RENT_FIELDS...
    private final Map<String, String[]> doors = new HashMap<String, String[]>(); // lockKey -> DOOR_FIELDS
    private final HttpServer server;

    private RentService(String dataFile) throws IOException {
        for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#"))
                continue;
            String[] f = line.split("\\|", -1);
            if (f[0].equals("rent") && f.length == RENT_FIELDS.length + 2)
                rents.add(Arrays.copyOfRange(f, 1, f.length));
            else if (f[0].equals("door") && f.length == DOOR_FIELDS.length + 2)
                doors.put(f[1], Arrays.copyOfRange(f, 2, f.length));
            else
                throw new IOException("bad line in " + dataFile + ": " + line);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
    }

    //读数据文件并启动; 本JVM的HTTP经代理设置指向这里, 应用原有的http://地址不用改
    public static RentService start(String dataFile) throws IOException {
        RentService service = new RentService(dataFile);
        service.server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(service.server.getAddress().getPort()));
        return service;
    }

    //代理设置保留, 之后的调用在本机失败而不会外连
    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        String body;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document doc = factory.newDocumentBuilder().parse(exchange.getRequestBody());
            Node soapBody = doc.getElementsByTagNameNS(ENV, "Body").item(0);
            Element method = soapBody == null ? null : firstElement(soapBody);
            if (method == null)
                throw new IllegalArgumentException("no method element in the SOAP body");
            body = answer(method);
        } catch (Exception e) {
            code = 500;
            body = "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>"
                    + escape(String.valueOf(e.getMessage())) + "</faultstring></soap:Fault>";
        }
        byte[] bytes = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV + "\""
                + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
                + "<soap:Body>" + body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String answer(Element method) {
        String name = method.getLocalName();
        String ns = method.getNamespaceURI() == null ? "" : method.getNamespaceURI();
        StringBuilder result = new StringBuilder();
        switch (name) {
            case "GetRentHouseList": {
                String lockKey = param(method, "lockKey");
                for (String[] rent : rents) {
                    if (!rent[0].equals(lockKey))
                        continue;
                    result.append("<RentHouse>");
                    for (int i = 0; i < RENT_FIELDS.length; i++)
                        element(result, RENT_FIELDS[i], rent[i + 1]);
                    result.append("</RentHouse>");
                }
                break;
            }
            case "GetCloudTime":
                // The cloud time here is this JVM's own clock, formatted in its default time zone.
                result.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                break;
            case "GetDoorControlLogin": {
                String[] door = doors.get(param(method, "lockKey"));
                if (door != null) {
                    for (int i = 0; i < DOOR_FIELDS.length; i++)
                        element(result, DOOR_FIELDS[i], door[i]);
                }
                break;
            }
            default:
                throw new IllegalArgumentException("unknown method: " + name);
        }
        // The response element takes the namespace of the request's method element, so whatever
        // namespace the client sends comes back. An ASMX service answers in its own declared
        // namespace.
        return "<" + name + "Response xmlns=\"" + escape(ns) + "\"><" + name + "Result>" + result
                + "</" + name + "Result></" + name + "Response>";
    }

    //请求参数的文本, 没有则为空串
    private static String param(Element method, String name) {
        for (Node n = method.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && name.equals(n.getLocalName()))
                return n.getTextContent();
        }
        return "";
    }

    private static Element firstElement(Node parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element)
                return (Element) n;
        }
        return null;
    }

    private static void element(StringBuilder sb, String name, String value) {
        sb.append('<').append(name).append('>').append(escape(value)).append("</").append(name).append('>');
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
