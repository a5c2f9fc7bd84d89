// Stand-in for the app's backend server (see shared BACKEND.md): members, SMS codes, sessions, comments, favourites, likes, messages and feedback kept in memory; magazine content read from content.json.
package standin;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/**
 * 后台服务的替身：在 127.0.0.1 的 80 (http) 与 443 (https) 端口上回答 BACKEND.md 的所有路径，不看 Host。
 * 系统属性：standin.keystore / standin.storepass（https 的 JKS，缺省时只开 http），
 * standin.outbox（短信发件箱，默认 target/sms-outbox.txt），standin.content（数据文件，默认 stubs/backend/content.json）。
 * 分页：page 从 1 开始，page_size 缺省 10（资讯列表每页 10 条）。
 */
public class BackendServer {
	static final String HOST = "http://api.journal-app.example";
	static final int PAGE_SIZE = 10, NEWS_HEIGHT = 400;
	private static HttpServer http, https;
	private static ExecutorService pool;
	private static final Object LOCK = new Object();
	private static final SecureRandom RND = new SecureRandom();

	// 内容（来自数据文件）
	static JSONObject content;
	static final List<JSONObject> issueList = new ArrayList<>();
	static final Map<String, JSONObject> issues = new HashMap<>(), columns = new HashMap<>(),
			articles = new LinkedHashMap<>(), news = new LinkedHashMap<>(), admins = new LinkedHashMap<>();

	// 运行中的状态
	static class Member {
		String account, password, nickname, avatar = HOST + "/statics/avatar.png";
	}

	/** 一条评论、收藏、点赞、消息或反馈：target 是文章/资讯 id 或管理员 id */
	static class Entry {
		final int id = nextId++;
		final String account, type, target, text;

		Entry(String account, String type, String target, String text) {
			this.account = account;
			this.type = type;
			this.target = target;
			this.text = text;
		}
	}

	static int nextId = 1;
	static final Map<String, Member> members = new HashMap<>(), sessions = new HashMap<>();
	static final Map<String, String> codes = new HashMap<>();
	static final List<Entry> comments = new ArrayList<>(), favorites = new ArrayList<>(), praises = new ArrayList<>(),
			messages = new ArrayList<>(), feedback = new ArrayList<>();
	static final Map<String, byte[]> files = new ConcurrentHashMap<>();
	static final Map<String, String> fileTypes = new ConcurrentHashMap<>();

	public static void main(String[] args) throws Exception {
		start();
		Thread.currentThread().join();
	}

	/** 启动 http 与（有密钥库时）https；已启动则不做事 */
	public static synchronized void start() {
		if (http != null) return;
		try {
			if (content == null) load(Paths.get(System.getProperty("standin.content", "stubs/backend/content.json")));
			pool = Executors.newFixedThreadPool(4, r -> {
				Thread t = new Thread(r, "standin-backend");
				t.setDaemon(true);
				return t;
			});
			InetAddress lo = InetAddress.getByName("127.0.0.1");
			http = HttpServer.create(new InetSocketAddress(lo, 80), 0);
			String ks = System.getProperty("standin.keystore");
			if (ks != null) {
				char[] pw = System.getProperty("standin.storepass", "changeit").toCharArray();
				KeyStore store = KeyStore.getInstance("JKS");
				try (InputStream in = new FileInputStream(ks)) {
					store.load(in, pw);
				}
				KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
				kmf.init(store, pw);
				SSLContext ctx = SSLContext.getInstance("TLS");
				ctx.init(kmf.getKeyManagers(), null, null);
				// 在 Robolectric 装上 Conscrypt 之前先把 JDK 的 TLS 类初始化好
				ctx.createSSLEngine();
				HttpsServer s = HttpsServer.create(new InetSocketAddress(lo, 443), 0);
				s.setHttpsConfigurator(new HttpsConfigurator(ctx));
				https = s;
			}
			for (HttpServer s : new HttpServer[] { http, https }) {
				if (s == null) continue;
				s.createContext("/", BackendServer::handle);
				s.setExecutor(pool);
				s.start();
			}
		} catch (Exception e) {
			stop();
			throw new IllegalStateException("standin backend failed to start", e);
		}
	}

	public static synchronized void stop() {
		for (HttpServer s : new HttpServer[] { http, https })
			if (s != null) s.stop(0);
		if (pool != null) pool.shutdownNow();
		http = https = null;
		pool = null;
	}

	/** 读数据文件并建索引 */
	static void load(Path file) throws IOException {
		content = JSON.parseObject(new String(Files.readAllBytes(file), UTF_8));
		for (Object o : content.getJSONArray("issues")) {
			JSONObject i = (JSONObject) o;
			issues.put(i.getString("id"), i);
			issueList.add(i);
			for (Object c : i.getJSONArray("columns")) {
				JSONObject col = (JSONObject) c;
				if (col.getString("id") == null) continue;
				columns.put(col.getString("id"), col);
				for (Object a : col.getJSONArray("articles"))
					articles.put(((JSONObject) a).getString("article_id"), (JSONObject) a);
			}
		}
		issueList.sort((a, b) -> b.getString("dates").compareTo(a.getString("dates")));
		for (Object o : content.getJSONArray("news")) news.put(((JSONObject) o).getString("id"), (JSONObject) o);
		for (Object o : content.getJSONArray("admins")) admins.put(((JSONObject) o).getString("admin_id"), (JSONObject) o);
		for (Object o : content.getJSONArray("members")) {
			Member m = new Member();
			JSONObject j = (JSONObject) o;
			m.account = j.getString("account");
			m.password = j.getString("password");
			m.nickname = j.getString("nickname");
			members.put(m.account, m);
		}
	}

	static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
			if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
			Req r = new Req(ex);
			if (path.startsWith("/statics/") || path.startsWith("/data/") && !path.equals("/data/update.txt")) {
				String name = path.substring(path.indexOf('/', 1) + 1);
				if (files.containsKey(name)) send(ex, 200, fileTypes.get(name), files.get(name));
				else if (path.startsWith("/statics/") && name.endsWith(".png")) send(ex, 200, "image/png", png(name));
				else if (name.endsWith(".mp4")) send(ex, 200, "video/mp4", filler(name, 4096));
				else if (name.endsWith(".apk")) send(ex, 200, "application/vnd.android.package-archive", filler(name, 2048));
				else send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(UTF_8));
				return;
			}
			if (path.equals("/new")) {
				JSONObject n = news.get(r.get("id"));
				send(ex, n == null ? 404 : 200, "text/html; charset=utf-8", page(n).getBytes(UTF_8));
				return;
			}
			JSONObject env = new JSONObject(true), result = new JSONObject(true);
			int status = 200;
			synchronized (LOCK) {
				try {
					Object data = api(path, r);
					result.put("code", 0);
					result.put("message", "");
					env.put("result", result);
					env.put("data", data);
				} catch (Fail f) {
					result.put("code", f.code);
					result.put("message", f.getMessage());
					env.put("result", result);
					if (f.code == 404) status = 404;
				}
			}
			send(ex, status, "application/json; charset=utf-8", JSON.toJSONString(env).getBytes(UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(UTF_8));
		}
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (var out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** 一条 JSON 接口：返回 data，出错时抛 Fail */
	static Object api(String path, Req r) throws IOException {
		switch (path) {
		case "/sms/send": {
			String mobile = r.get("mobile");
			if (!mobile.matches("1[3-9]\\d{9}")) throw new Fail("手机号码格式不正确");
			String code = String.format("%06d", RND.nextInt(1_000_000));
			codes.put(mobile, code);
			Path outbox = Paths.get(System.getProperty("standin.outbox", "target/sms-outbox.txt")).toAbsolutePath();
			Files.createDirectories(outbox.getParent());
			Files.write(outbox, (mobile + " " + code + "\n").getBytes(UTF_8), StandardOpenOption.CREATE,
					StandardOpenOption.APPEND);
			return obj("mobile", mobile);
		}
		case "/member/register": {
			String phone = r.get("phone"), code = r.get("code");
			if (members.containsKey(phone)) throw new Fail("该手机号已注册");
			if (code.isEmpty() || !code.equals(codes.get(phone))) throw new Fail("验证码错误");
			if (r.get("password").isEmpty()) throw new Fail("请输入密码");
			codes.remove(phone);
			Member m = new Member();
			m.account = phone;
			m.password = r.get("password");
			m.nickname = "用户" + phone.substring(Math.max(0, phone.length() - 4));
			members.put(phone, m);
			return obj("account", phone);
		}
		case "/member/login": {
			Member m;
			String type = r.get("type");
			if (type.isEmpty()) {
				m = members.get(r.get("phone"));
				if (m == null || m.password == null || !m.password.equals(r.get("password")))
					throw new Fail("手机号或密码错误");
			} else {
				String uid = type.equals("weibo") ? r.get("uid") : r.get("openid");
				if (uid.isEmpty() && type.equals("weixin")) uid = r.get("code");
				if (uid.isEmpty() || !type.matches("qq|weixin|weibo")) throw new Fail("授权信息不完整");
				m = members.get(type + "_" + uid);
				if (m == null) {
					m = new Member();
					m.account = type + "_" + uid;
					m.nickname = (type.equals("qq") ? "QQ" : type.equals("weixin") ? "微信" : "微博") + "用户"
							+ uid.substring(Math.max(0, uid.length() - 4));
					members.put(m.account, m);
				}
			}
			String token = UUID.randomUUID().toString().replace("-", "");
			sessions.put(token, m);
			return obj("userinfo", obj("account", m.account, "nickname", m.nickname, "auth_key", token, "avatar", m.avatar));
		}
		case "/member/change-nick-name": {
			Member m = r.member();
			if (r.get("nickname").isEmpty()) throw new Fail("请输入昵称");
			m.nickname = r.get("nickname");
			return obj("nickname", m.nickname);
		}
		case "/member/changepassword": {
			Member m = r.member();
			if (m.password == null || !m.password.equals(r.get("oldpassword"))) throw new Fail("原密码错误");
			if (r.get("newpassword").isEmpty()) throw new Fail("请输入新密码");
			m.password = r.get("newpassword");
			return obj("account", m.account);
		}
		case "/member/modifyavatar": {
			Member m = r.member();
			if (r.file == null) throw new Fail("请选择图片");
			String ext = r.fileName.contains(".") ? r.fileName.substring(r.fileName.lastIndexOf('.')) : ".jpg";
			String name = "avatar-" + nextId++ + ext.toLowerCase();
			files.put(name, r.file);
			fileTypes.put(name, r.fileType);
			m.avatar = HOST + "/statics/" + name;
			return obj("avatar", obj("avatar_url", m.avatar));
		}
		case "/member/addfeedback": {
			Member m = r.member();
			if (r.get("content").isEmpty()) throw new Fail("请输入反馈内容");
			feedback.add(new Entry(m.account, "0", "", r.get("content")));
			return obj("id", String.valueOf(feedback.get(feedback.size() - 1).id));
		}
		case "/zazhi/lists": {
			JSONArray groups = new JSONArray(), group = null;
			String year = null;
			for (JSONObject i : issueList) {
				String y = i.getString("dates").substring(0, 4);
				if (!y.equals(year)) {
					year = y;
					group = new JSONArray();
					groups.add(obj("data", group));
				}
				group.add(pick(i, "id", "journal_title", "subtitle", "frontcover", "dates"));
			}
			return obj("slidelist", slides("zazhi"), "journalist", groups);
		}
		case "/zazhi/articles": {
			JSONObject issue = found(issues.get(r.get("zazhid")));
			JSONArray out = new JSONArray();
			for (Object c : issue.getJSONArray("columns")) out.add(pick((JSONObject) c, "id", "name", "image"));
			return obj("journals", out);
		}
		case "/zazhi/column-article": {
			JSONArray out = new JSONArray();
			for (Object a : found(columns.get(r.get("columnid"))).getJSONArray("articles"))
				out.add(pick((JSONObject) a, "article_id", "frontcover", "height"));
			return obj("aritle", out);
		}
		case "/zazhi/article-detail": {
			String id = r.get("article_id");
			JSONObject a = found(articles.get(id)), out = pick(a, "title", "content", "frontcover", "share_link", "description");
			Member m = sessions.get(r.get("auth_key"));
			out.put("praised", marked(praises, m, "0", id) ? "1" : "0");
			out.put("favorited", marked(favorites, m, "0", id) ? "1" : "0");
			out.put("comment_num", String.valueOf(commentsOf("0", id).size()));
			return obj("article", out);
		}
		case "/new/new-list": {
			JSONArray list = new JSONArray();
			for (JSONObject n : page(new ArrayList<>(news.values()), r))
				list.add(pick(n, "id", "title", "intro", "label", "thumb", "expand"));
			return obj("newlist", list, "slide", slides("news"));
		}
		case "/new/detail": {
			String id = r.get("id");
			found(news.get(id));
			Member m = sessions.get(r.get("auth_key"));
			return obj("news", obj("praised", marked(praises, m, "1", id) ? 1 : 0, "favorited",
					marked(favorites, m, "1", id) ? 1 : 0, "comment_num", String.valueOf(commentsOf("1", id).size())));
		}
		case "/video/lists": {
			List<JSONObject> videos = new ArrayList<>();
			for (JSONObject a : articles.values())
				if (a.getJSONArray("content").size() == 3) videos.add(pick(a, "article_id", "frontcover", "height"));
			return obj("videolist", page(videos, r));
		}
		case "/search/hot": {
			JSONArray out = new JSONArray();
			for (Object k : content.getJSONArray("hot")) out.add(obj("keyword", k));
			return out;
		}
		case "/search": {
			String k = r.get("keyword");
			JSONArray out = new JSONArray();
			for (String id : articles.keySet())
				if (articles.get(id).getString("title").contains(k)) out.add(item("0", id, "id", id));
			for (String id : news.keySet())
				if (news.get(id).getString("title").contains(k)) out.add(item("1", id, "id", id));
			return out;
		}
		case "/data/update.txt":
			return content.getJSONObject("version");
		case "/comment/add": {
			Member m = r.member();
			if (r.get("content").isEmpty()) throw new Fail("请输入评论内容");
			found(item(r.type(), r.get("article_id")));
			Entry e = new Entry(m.account, r.type(), r.get("article_id"), r.get("content"));
			comments.add(e);
			return obj("id", String.valueOf(e.id));
		}
		case "/comment/list": {
			JSONArray out = new JSONArray();
			for (Entry e : page(newestFirst(commentsOf(r.type(), r.get("article_id"))), r)) out.add(comment(e));
			return obj("commentlist", out);
		}
		case "/comment/my": {
			JSONArray out = new JSONArray();
			for (Entry e : page(newestFirst(mine(comments, r.member())), r)) out.add(comment(e));
			return out;
		}
		case "/comment/del":
			return obj("deleted", delete(comments, r.member(), r.get("ids"), false));
		case "/favorite/add":
			return obj("favorited", toggle(favorites, r.member(), r.type(), r.get("article_id")));
		case "/favorite/my": {
			JSONArray out = new JSONArray();
			for (Entry e : page(newestFirst(mine(favorites, r.member())), r))
				out.add(item(e.type, e.target, "id", String.valueOf(e.id)));
			return obj("favorites", out);
		}
		case "/favorite/del":
			return obj("deleted", delete(favorites, r.member(), r.get("ids"), false));
		case "/praise/add":
			return obj("praised", toggle(praises, r.member(), r.type(), r.get("article_id")));
		case "/praise/my": {
			JSONArray out = new JSONArray();
			for (Entry e : page(newestFirst(mine(praises, r.member())), r)) out.add(item(e.type, e.target));
			return out;
		}
		case "/praise/del":
			return obj("deleted", delete(praises, r.member(), r.get("article_ids"), true));
		case "/message/adminlist": {
			Member m = r.member();
			JSONArray out = new JSONArray();
			for (JSONObject a : admins.values()) {
				JSONArray chat = chat(m, a);
				out.add(obj("admin_id", a.getString("admin_id"), "admin_name", a.getString("admin_name"), "last_message",
						chat.isEmpty() ? "" : chat.getJSONObject(chat.size() - 1).getString("content")));
			}
			return new JSONArray(page(out, r));
		}
		case "/message/my":
			return chat(r.member(), found(admins.get(r.get("admin_id"))));
		case "/message/send": {
			Member m = r.member();
			found(admins.get(r.get("admin_id")));
			if (r.get("content").isEmpty()) throw new Fail("请输入消息内容");
			Entry e = new Entry(m.account, "2", r.get("admin_id"), r.get("content"));
			messages.add(e);
			return obj("id", String.valueOf(e.id));
		}
		default:
			throw new Fail(404, "no such path: " + path);
		}
	}

	static class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int code;

		Fail(String message) {
			this(2, message);
		}

		Fail(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	static <T> T found(T o) {
		if (o == null) throw new Fail(3, "内容不存在");
		return o;
	}

	static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
		return o;
	}

	static JSONObject pick(JSONObject from, String... keys) {
		JSONObject o = new JSONObject(true);
		for (String k : keys)
			if (from.get(k) != null) o.put(k, from.get(k));
		return o;
	}

	static <T> List<T> page(List<T> all, Req r) {
		int size = r.num("page_size", PAGE_SIZE), from = (r.num("page", 1) - 1) * size;
		return from < 0 || size <= 0 || from >= all.size() ? Collections.emptyList()
				: all.subList(from, Math.min(all.size(), from + size));
	}

	static <T> List<T> newestFirst(List<T> l) {
		Collections.reverse(l);
		return l;
	}

	static JSONArray slides(String list) {
		JSONArray out = new JSONArray();
		for (Object o : content.getJSONObject("slides").getJSONArray(list)) {
			JSONObject s = (JSONObject) o;
			String id = s.getString("new_id");
			out.add(obj("title", news.get(id).getString("title"), "mainimg", s.getString("mainimg"), "link",
					"http://app.example/new?id=" + id, "new_id", id));
		}
		return out;
	}

	/** 收藏、点赞、搜索里的一项：文章（type 0）或资讯（type 1）；extra 是附加的键值 */
	static JSONObject item(String type, String id, Object... extra) {
		boolean isNews = "1".equals(type);
		JSONObject src = isNews ? news.get(id) : articles.get(id);
		if (src == null) return null;
		JSONObject o = obj(extra);
		o.putAll(obj("type", isNews ? "1" : "0", "article_id", id, "article_title", src.getString("title"), "frontcover",
				src.getString(isNews ? "thumb" : "frontcover"), "height", isNews ? NEWS_HEIGHT : src.getIntValue("height")));
		return o;
	}

	static JSONObject comment(Entry e) {
		Member m = members.get(e.account);
		return obj("id", String.valueOf(e.id), "content", e.text, "username", m.nickname, "avatar", m.avatar);
	}

	static List<Entry> commentsOf(String type, String id) {
		List<Entry> out = new ArrayList<>();
		for (Entry e : comments)
			if (e.type.equals(type) && e.target.equals(id)) out.add(e);
		return out;
	}

	static List<Entry> mine(List<Entry> list, Member m) {
		List<Entry> out = new ArrayList<>();
		for (Entry e : list)
			if (e.account.equals(m.account)) out.add(e);
		return out;
	}

	static boolean marked(List<Entry> list, Member m, String type, String id) {
		for (Entry e : list)
			if (m != null && e.account.equals(m.account) && e.type.equals(type) && e.target.equals(id)) return true;
		return false;
	}

	/** 开关一项收藏或点赞，返回之后的状态 1/0 */
	static int toggle(List<Entry> list, Member m, String type, String id) {
		found(item(type, id));
		if (list.removeIf(e -> e.account.equals(m.account) && e.type.equals(type) && e.target.equals(id))) return 0;
		list.add(new Entry(m.account, type, id, null));
		return 1;
	}

	/** 删掉该会员的几项：按条目 id，或按 byTarget 时按文章/资讯 id */
	static int delete(List<Entry> list, Member m, String ids, boolean byTarget) {
		List<String> wanted = Arrays.asList(ids.split(","));
		int before = list.size();
		list.removeIf(e -> e.account.equals(m.account) && wanted.contains(byTarget ? e.target : String.valueOf(e.id)));
		return before - list.size();
	}

	/** 与一位管理员的对话：数据文件里管理员说的话在前（type 1），会员发的在后（type 2） */
	static JSONArray chat(Member m, JSONObject admin) {
		JSONArray out = new JSONArray();
		for (Object s : admin.getJSONArray("messages")) out.add(obj("type", "1", "content", s));
		for (Entry e : messages)
			if (e.account.equals(m.account) && e.target.equals(admin.getString("admin_id")))
				out.add(obj("type", "2", "content", e.text));
		return out;
	}

	static String page(JSONObject n) {
		if (n == null) return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><p>未找到该资讯</p></body></html>";
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
				+ esc(n.getString("title")) + "</title></head><body><h1>" + esc(n.getString("title")) + "</h1><p>"
				+ esc(n.getString("label")) + "</p><img style=\"width:100%\" src=\"" + esc(n.getString("thumb")) + "\"><p>"
				+ esc(n.getString("intro")) + "</p><p>" + esc(n.getString("body") == null ? "" : n.getString("body"))
				+ "</p></body></html>";
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** 名字决定颜色的纯色 PNG；名字以 _宽x高 结尾时用那个尺寸，否则 360x240 */
	static byte[] png(String name) throws IOException {
		Matcher size = Pattern.compile("_(\\d{1,4})x(\\d{1,4})\\.png$").matcher(name);
		boolean sized = size.find();
		int w = sized ? Integer.parseInt(size.group(1)) : 360, h = sized ? Integer.parseInt(size.group(2)) : 240;
		BufferedImage img = new BufferedImage(Math.max(w, 1), Math.max(h, 1), BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((name.hashCode() & 0xffff) / 65535f, 0.45f, 0.85f);
		for (int y = 0; y < img.getHeight(); y++)
			for (int x = 0; x < img.getWidth(); x++) img.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** 视频、安装包的替身内容：由名字重复成的一小段字节 */
	static byte[] filler(String name, int length) {
		byte[] seed = ("standin " + name + "\n").getBytes(UTF_8), out = new byte[length];
		for (int i = 0; i < length; i++) out[i] = seed[i % seed.length];
		return out;
	}

	/** 一次请求的参数：查询串与表单体（urlencoded 或 multipart）合在一起，UTF-8 */
	static class Req {
		final Map<String, String> p = new HashMap<>();
		byte[] file;
		String fileName, fileType;

		Req(HttpExchange ex) throws IOException {
			form(ex.getRequestURI().getRawQuery());
			byte[] body = ex.getRequestBody().readAllBytes();
			String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			if (ct.startsWith("multipart/form-data")) multipart(body, ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""));
			else if (body.length > 0) form(new String(body, UTF_8));
		}

		void form(String s) {
			if (s == null) return;
			for (String kv : s.split("&")) {
				int i = kv.indexOf('=');
				if (!kv.isEmpty()) p.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
			}
		}

		static String dec(String s) {
			return URLDecoder.decode(s, UTF_8);
		}

		void multipart(byte[] body, String boundary) {
			for (String part : new String(body, ISO_8859_1).split("--" + Pattern.quote(boundary))) {
				int h = part.indexOf("\r\n\r\n");
				if (h < 0) continue;
				String head = part.substring(0, h), value = part.substring(h + 4);
				if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
				String name = attr(head, "name"), fn = attr(head, "filename");
				if (fn != null) {
					file = value.getBytes(ISO_8859_1);
					fileName = fn;
					Matcher t = Pattern.compile("(?i)content-type:\\s*([^\\s;]+)").matcher(head);
					fileType = t.find() ? t.group(1) : "application/octet-stream";
				} else if (name != null) p.put(name, new String(value.getBytes(ISO_8859_1), UTF_8));
			}
		}

		static String attr(String head, String a) {
			Matcher m = Pattern.compile("[; ]" + a + "=\"([^\"]*)\"").matcher(head);
			return m.find() ? m.group(1) : null;
		}

		String get(String k) {
			return p.getOrDefault(k, "").trim();
		}

		int num(String k, int def) {
			try {
				return Integer.parseInt(get(k));
			} catch (NumberFormatException e) {
				return def;
			}
		}

		/** 0（或缺省）= 杂志文章，1 = 资讯 */
		String type() {
			return "1".equals(get("type")) ? "1" : "0";
		}

		Member member() {
			Member m = sessions.get(get("auth_key"));
			if (m == null) throw new Fail(1, "请先登录");
			return m;
		}
	}
}
