/*
 * Stand-in for the SCCA sign-in service that the SDK posts its forms to (SccaAuthConfig.BASE_URL):
 * a plain in-memory server on 127.0.0.1, started and stopped in-process by its caller. It keeps
 * accounts, SMS codes and organisations in memory, checks what it is sent, and answers each call
 * with JSON carrying "status":"0x0000" on success, or another status and a "message".
 * A sent SMS code is printed on the console and read with lastCode(phone); organisations are
 * added with addOrganisation; there is no other seed. lastForm(call) tells what a call was sent.
 */
package scca.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class SccaAuthServer {

    private static class Account {
        String password;
        String displayName;
        String faceLevel = "0";
        String realName;
        String idNumber;
    }

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String[]> smsByUuid = new HashMap<>(); // uuid -> {phone, code}
    private final Map<String, String> lastCodes = new HashMap<>();
    private final List<Map<String, String>> organisations = new ArrayList<>();
    private final Map<String, Map<String, String>> lastForms = new HashMap<>();

    /** Starts the server on a free port of 127.0.0.1. */
    public SccaAuthServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath().substring(1);
            byte[] body = answer(path, readForm(exchange.getRequestBody())).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** The address to put into SccaAuthConfig.BASE_URL. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The last SMS code sent to this phone, or null. */
    public synchronized String lastCode(String phone) {
        return lastCodes.get(phone);
    }

    /** The form of the last call of this name (e.g. "userLogon"), or null. */
    public synchronized Map<String, String> lastForm(String call) {
        return lastForms.get(call);
    }

    public synchronized void addOrganisation(String managerPhone, String password, String deptName, String socialCreditCode,
                                             String deptType, String deptPerson, String deptPersonCode) {
        Map<String, String> org = new LinkedHashMap<>();
        org.put("username", managerPhone);
        org.put("password", password);
        org.put("deptName", deptName);
        org.put("socialCreditCode", socialCreditCode);
        org.put("deptType", deptType);
        org.put("deptPerson", deptPerson);
        org.put("deptPersonCode", deptPersonCode);
        organisations.add(org);
    }

    /** Answers one call: the path below the base address and the form fields, as JSON text. */
    public synchronized String answer(String path, Map<String, String> form) {
        String call = path.substring(path.lastIndexOf('/') + 1);
        lastForms.put(call, form);
        String username = form.getOrDefault("username", "");
        Account account = accounts.get(username);
        switch (call) {
            case "sendOrAuthSms":
            case "userRegisterBySms":
                if ("send".equals(form.get("type"))) {
                    return sendSms(username);
                }
                if (!codeMatches(username, form.get("uuid"), form.get("verificationCode"))) {
                    return fail("验证码错误");
                }
                if (call.equals("sendOrAuthSms")) {
                    return ok(null, null);
                }
                if (account == null) {
                    account = newAccount(username, null, username);
                }
                return loginAnswer(username, account);
            case "userLogon":
                if (account == null || account.password == null || !account.password.equals(form.get("password"))) {
                    return fail("账号或密码错误");
                }
                return loginAnswer(username, account);
            case "saveUserRegisterSMS":
                if (!codeMatches(username, form.get("uuid"), form.get("code"))) {
                    return fail("验证码错误");
                }
                if (account != null) {
                    return fail("该手机号已注册");
                }
                return loginAnswer(username, newAccount(username, form.get("password"), form.get("nickname")));
            case "restPasswordSdk":
                if (!codeMatches(username, form.get("uuid"), form.get("code"))) {
                    return fail("验证码错误");
                }
                if (account == null) {
                    return fail("账号不存在");
                }
                account.password = form.get("password");
                return ok(null, null);
            case "changePersonPassword":
                if (account == null || account.password == null || !account.password.equals(form.get("oldPassword"))) {
                    return fail("原密码错误");
                }
                account.password = form.get("newPassword");
                return ok(null, null);
            case "userSearch":
                return account == null ? fail("账号不存在") : loginAnswer(username, account);
            case "authenFaceSuccessNew":
                account = accounts.get(form.getOrDefault("phone", ""));
                if (account == null) {
                    return fail("账号不存在");
                }
                if (isBlank(form.get("realName")) || isBlank(form.get("idCard"))) {
                    return fail("姓名和身份证号不能为空");
                }
                account.faceLevel = "1";
                account.realName = form.get("realName");
                account.idNumber = form.get("idCard");
                return ok(null, null);
            case "searchCompanyByPhoneOrScc":
                List<Map<String, String>> found = new ArrayList<>();
                for (Map<String, String> org : organisations) {
                    if (org.get("username").equals(form.get("phoneOrScc")) || org.get("socialCreditCode").equals(form.get("phoneOrScc"))) {
                        Map<String, String> item = new LinkedHashMap<>();
                        item.put("deptName", org.get("deptName"));
                        item.put("socialCreditCode", org.get("socialCreditCode"));
                        found.add(item);
                    }
                }
                return ok(found, null);
            case "verifyPasswordForAndSnoCompanyManager":
                for (Map<String, String> org : organisations) {
                    if (org.get("username").equals(username) && org.get("socialCreditCode").equals(form.get("uniscid"))
                            && org.get("password").equals(form.get("password"))) {
                        Map<String, Object> base = new LinkedHashMap<>(org);
                        base.remove("password");
                        Map<String, Object> data = new LinkedHashMap<>();
                        data.put("base", base);
                        return ok(data, newToken());
                    }
                }
                return fail("机构账号或密码错误");
            default:
                return fail("未知接口:" + path);
        }
    }

    private String sendSms(String phone) {
        if (phone.length() != 11) {
            return fail("手机号格式错误");
        }
        String uuid = UUID.randomUUID().toString();
        String code = String.format("%06d", random.nextInt(1000000));
        smsByUuid.put(uuid, new String[]{phone, code});
        lastCodes.put(phone, code);
        System.out.println("[SccaAuthServer] SMS code for " + phone + ": " + code);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("uuid", uuid);
        return ok(data, null);
    }

    /** A code passes once: it must be the one sent to this phone under this uuid. */
    private boolean codeMatches(String phone, String uuid, String code) {
        String[] sent = uuid == null ? null : smsByUuid.get(uuid);
        if (sent == null || !sent[0].equals(phone) || !sent[1].equals(code)) {
            return false;
        }
        smsByUuid.remove(uuid);
        return true;
    }

    private Account newAccount(String phone, String password, String displayName) {
        Account account = new Account();
        account.password = password;
        account.displayName = displayName;
        accounts.put(phone, account);
        return account;
    }

    private String loginAnswer(String phone, Account account) {
        Map<String, Object> base = new LinkedHashMap<>();
        base.put("displayName", account.displayName);
        base.put("username", phone);
        base.put("employeeMail", "");
        base.put("faceLevel", account.faceLevel);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("base", base);
        if (account.idNumber != null) { // no real object for an account without real-name data
            Map<String, Object> real = new LinkedHashMap<>();
            real.put("idNumber", account.idNumber);
            real.put("realName", account.realName);
            data.put("real", real);
        }
        return ok(data, newToken());
    }

    private String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String ok(Object data, String jwtToken) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", "0x0000");
        answer.put("message", "成功");
        answer.put("data", data);
        answer.put("jwtToken", jwtToken);
        return new Gson().toJson(answer);
    }

    private static String fail(String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", "0x0001");
        answer.put("message", message);
        return new Gson().toJson(answer);
    }

    private static boolean isBlank(String value) {
        return value == null || value.isEmpty();
    }

    private static Map<String, String> readForm(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : bytes.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }
}
