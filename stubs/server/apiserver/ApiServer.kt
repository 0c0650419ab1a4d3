/*
 * Stand-in for the app's "user/..." HTTP API server, which can't be had here: a small server on a
 * free loopback port that answers every UserApi endpoint the screens call in the HttpResponse
 * envelope ({code: 200, msg, data} or a refusal with its message), from state held in memory and
 * seeded from seed.json and the pictures it names in upload/. SMS codes are logged and kept instead
 * of being sent.
 */
package apiserver

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer

import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Random
import java.util.UUID

class ApiServer private constructor() {

    /**
     * The field names match the JSON keys Gson reads from the seed's accounts array and writes
     * back in getUser. userPortraitUrl stays null for a new registration until a picture is
     * uploaded.
     */
    class Account(
        var userId: Int, var userPhone: String, var userPwd: String, var userName: String,
        var userAge: Int, var userSex: Int, var userDistinctId: Int, var userStreetId: Int,
        var userCommuntityId: Int, var userAddressDes: String, var userPortraitUrl: String?
    )

    /**
     * Thrown anywhere in routing. answer turns it into code 400 with this message and no data.
     */
    private class Refusal(message: String) : Exception(message)

    private val gson = Gson()
    private val random = Random()
    /**
     * Port 0 lets the system pick a free port, and binding to the loopback address keeps the
     * server local. A backlog of 0 uses the system default.
     */
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    /**
     * The port is known only after the socket is bound. This URL is substituted into the seed text
     * and prefixed to uploaded portrait paths.
     */
    val baseUrl = "http://127.0.0.1:${server.address.port}/"

    val accounts = ArrayList<Account>()
    /**
     * Keyed "phone/codeState", holding only the latest code for each pair; sending again
     * overwrites it.
     */
    private val codes = HashMap<String, String>()
    /**
     * Each sign-in adds a fresh token and keeps the older ones, so one account can hold several
     * valid tokens until reset.
     */
    private val tokens = HashMap<String, Account>()
    /**
     * Keyed by the request path under upload/, and looked up before the classpath resources of the
     * same name.
     */
    private val uploads = HashMap<String, ByteArray>()
    /**
     * Set by reset, which start always calls before returning. setAppVersion edits this parsed
     * copy, so its changes last only until the next reset.
     */
    lateinit var seed: JsonObject

    init {
        server.createContext("/") { exchange -> answer(exchange) }
        server.start()
    }

    /** Puts the state back to what seed.json holds. */
    @Synchronized
    fun reset() {
        // Replacing {base} makes the URLs inside the seed point at this server's actual port.
        val text = javaClass.getResource("/seed.json")!!.readText().replace("{base}", baseUrl)
        seed = gson.fromJson(text, JsonObject::class.java)
        accounts.clear()
        // Gson builds a mutable Account from each entry, and the routes change these objects in
        // place.
        seed.getAsJsonArray("accounts").forEach { accounts.add(gson.fromJson(it, Account::class.java)) }
        codes.clear()
        tokens.clear()
        uploads.clear()
    }

    /** The latest SMS code sent to the phone for the purpose (3 sign-in, 4 forgotten password, 10 register). */
    @Synchronized
    fun lastCode(phone: String, codeState: Int): String? = codes["$phone/$codeState"]

    /** The latest version offered on a platform (status), and the oldest one still allowed. */
    @Synchronized
    fun setAppVersion(status: Int, latest: String, minimum: String) {
        seed.getAsJsonObject("appVersions").getAsJsonObject(status.toString()).apply {
            addProperty("latest", latest)
            addProperty("minimum", minimum)
        }
    }

    @Synchronized
    private fun answer(exchange: HttpExchange) {
        val path = exchange.requestURI.path.removePrefix("/")
        // The body is read before the path is checked because both form parsing and multipart
        // upload need it.
        val body = exchange.requestBody.readBytes()
        // Files are sent as raw bytes with no envelope. A missing file gets 404, and the length -1
        // means no body is sent.
        if (path.startsWith("upload/")) {
            val file = uploads[path] ?: javaClass.getResource("/$path")?.readBytes()
            exchange.sendResponseHeaders(if (file == null) 404 else 200, if (file == null) -1 else file.size.toLong())
            file?.let { exchange.responseBody.write(it) }
            exchange.close()
            return
        }
        val contentType = exchange.requestHeaders.getFirst("Content-Type") ?: ""
        // With Map plus, the right side wins on a duplicate key. For example, ?phone=1 with a form
        // field phone=2 gives "2". Multipart bodies are not parsed into params.
        val params = parse(exchange.requestURI.rawQuery) +
            if (contentType.startsWith("application/x-www-form-urlencoded")) parse(String(body)) else emptyMap()
        val envelope = JsonObject()
        // Only Refusal is caught here, so a refusal becomes code 400 with its message and no data.
        try {
            val data = route(path, params, exchange.requestHeaders.getFirst("token"), contentType, body)
            envelope.addProperty("code", 200)
            envelope.addProperty("msg", "success")
            envelope.add("data", data)
        } catch (e: Refusal) {
            envelope.addProperty("code", 400)
            envelope.addProperty("msg", e.message)
        }
        val json = gson.toJson(envelope).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        // The HTTP status is 200 even for a refusal; success or failure is carried in the
        // envelope's code.
        exchange.sendResponseHeaders(200, json.size.toLong())
        exchange.responseBody.write(json)
        exchange.close()
    }

    /**
     * Paths not listed here go through user(token) first. Without a valid token, even an unknown
     * path is refused as an expired sign-in rather than as a missing endpoint.
     */
    private fun route(path: String, p: Map<String, String>, token: String?, contentType: String, body: ByteArray): JsonElement? =
        when (path) {
            "user/personal/sendCode" -> sendCode(p.need("phone"), p.need("codeState").toInt())
            "user/personal/login" -> signIn(takeCode(p.need("phone"), 3, p.need("phoneCode")))
            "user/personal/loginPwd" -> signIn(accounts.find { it.userPhone == p["phone"] && it.userPwd == p["pwd"] }
                ?: throw Refusal("手机号或密码错误"))
            "user/personal/checkCode" -> signIn(takeCode(p.need("phone"), 4, p.need("phoneCode")))
            "user/personal/newPwd" -> user(token).also {
                // A token can only change the password of its own account's phone.
                if (it.userPhone != p["phone"]) throw Refusal("手机号不一致")
                it.userPwd = p.need("password")
            }.let { null }
            "user/personal/register" -> register(p)
            "user/area/getArea" -> JsonObject().apply { add("areaResultList", seed["areas"]) }
            "user/appVersion/getAppVersion" -> appVersion(p.need("status"), p.need("version"))
            else -> signedIn(path, p, user(token), contentType, body)
        }

    /**
     * Each branch either returns data or changes the user and falls through to return null as the
     * data.
     */
    private fun signedIn(path: String, p: Map<String, String>, user: Account, contentType: String, body: ByteArray): JsonElement? {
        when (path) {
            "user/personal/getUser" -> return JsonObject().apply {
                // userPwd is removed only from the JSON tree copy, while the Account itself keeps
                // it.
                add("user", gson.toJsonTree(user).asJsonObject.apply { remove("userPwd") })
            }
            "user/banner/listBanner" -> return JsonObject().apply { add("list", seed["banners"]) }
            "user/order/ordersList" -> return JsonObject().apply {
                // Keeps only this user's orders, newest ordersCtime first, before paging.
                val mine = seed.getAsJsonArray("orders").map { it.asJsonObject }
                    .filter { it["ordersUserId"].asInt == user.userId }
                    .sortedByDescending { it["ordersCtime"].asLong }
                add("list", page(mine, p.need("pageIndex").toInt(), p.need("pageSize").toInt()))
            }
            "user/quickStart/list" -> return JsonObject().apply {
                val index = p.need("pageIndex").toInt()
                val size = p.need("pageSize").toInt()
                addProperty("pageIndex", index)
                addProperty("pageSize", size)
                add("list", page(seed.getAsJsonArray("quickLinks").toList(), index, size))
            }
            "user/personal/updateImgFile" -> {
                // The nanoTime suffix gives each upload a new name and URL. Earlier uploads stay
                // served until reset.
                val name = "upload/head/${user.userId}-${System.nanoTime()}.png"
                uploads[name] = filePart(contentType, body)
                user.userPortraitUrl = baseUrl + name
            }
            "user/personal/updateUserName" -> user.userName = p.need("userName").ifEmpty { throw Refusal("用户名不能为空") }
            "user/personal/updateUserAge" -> user.userAge = p.need("age").toInt().takeIf { it in 0..6 } ?: throw Refusal("年龄有误")
            "user/personal/updateUserSex" -> user.userSex = p.need("userSex").toInt().takeIf { it in 0..1 } ?: throw Refusal("性别有误")
            "user/personal/checkPwd" -> if (user.userPwd != p["oldPassword"]) throw Refusal("原密码错误")
            "user/personal/changePwd" -> user.userPwd = p.need("newPassword")
            "user/area/updateLoc" -> {
                user.userDistinctId = p.need("distinctId").toInt()
                user.userStreetId = p.need("streetId").toInt()
                user.userCommuntityId = p.need("communtityId").toInt()
                user.userAddressDes = p.need("addressDes")
            }
            else -> throw Refusal("没有这个接口：$path")
        }
        return null
    }

    private fun sendCode(phone: String, codeState: Int): JsonElement? {
        val registered = accounts.any { it.userPhone == phone }
        // Registration (10) needs an unregistered phone; any other codeState needs a registered
        // one.
        if (codeState == 10 && registered) throw Refusal("该手机号已注册")
        if (codeState != 10 && !registered) throw Refusal("该手机号未注册")
        // Zero-padded to six digits, so 4821 becomes "004821".
        val code = String.format("%06d", random.nextInt(1000000))
        codes["$phone/$codeState"] = code
        println("[sms] $phone codeState=$codeState code=$code")
        return null
    }

    /** Refuses a code other than the latest one sent to the phone for that purpose; a code works once. */
    private fun useCode(phone: String, codeState: Int, code: String?) {
        if (codes["$phone/$codeState"] != code) throw Refusal("验证码错误")
        // The code is removed only after a match, so a wrong guess leaves the latest code usable.
        codes.remove("$phone/$codeState")
    }

    /** The account of the phone, once its code is used. */
    private fun takeCode(phone: String, codeState: Int, code: String): Account {
        useCode(phone, codeState, code)
        return accounts.find { it.userPhone == phone } ?: throw Refusal("该手机号未注册")
    }

    private fun signIn(account: Account): JsonElement {
        // A random token for each sign-in. userId is sent as a string.
        val token = UUID.randomUUID().toString()
        tokens[token] = account
        return JsonObject().apply {
            addProperty("token", token)
            addProperty("userId", account.userId.toString())
        }
    }

    private fun user(token: String?): Account = tokens[token] ?: throw Refusal("登录已失效，请重新登录")

    private fun register(p: Map<String, String>): JsonElement? {
        val phone = p.need("userPhone")
        // Checked before useCode, so a refused duplicate does not use up the code.
        if (accounts.any { it.userPhone == phone }) throw Refusal("该手机号已注册")
        useCode(phone, 10, p["phoneCode"])
        // Ids arrive as strings and are compared with each seed "id" read as a string. The
        // district and street must match.
        val district = seed.getAsJsonArray("areas").map { it.asJsonObject }.find { it["id"].asString == p["userDistrictId"] }
            ?: throw Refusal("请选择社区")
        val street = district.getAsJsonArray("streetList").map { it.asJsonObject }.find { it["id"].asString == p["userStreetId"] }
            ?: throw Refusal("请选择社区")
        // The community is optional. With no communtityList array or no match, the id becomes 0
        // and the address ends in "--" with nothing after it.
        val community = street["communtityList"].takeIf { it.isJsonArray }?.asJsonArray
            ?.map { it.asJsonObject }?.find { it["id"].asString == p["userCommuntityId"] }
        accounts.add(Account(
            accounts.maxOf { it.userId } + 1, phone, p.need("userPwd"), p.need("userName"),
            p.need("userAge").toInt(), p.need("userSex").toInt(), district["id"].asInt, street["id"].asInt,
            community?.get("id")?.asInt ?: 0,
            street["name"].asString + "--" + (community?.get("name")?.asString ?: ""), null
        ))
        return null
    }

    /** isUpdate when the app's version is older than the latest, isNow (forced) when older than the minimum. */
    private fun appVersion(status: String, version: String): JsonElement {
        val offer = seed.getAsJsonObject("appVersions").getAsJsonObject(status) ?: throw Refusal("没有该平台的版本")
        return JsonObject().apply {
            // For example, version "1.2" against latest "1.10" compares 2 with 10 and sets
            // isUpdate to 1.
            addProperty("isUpdate", if (older(version, offer["latest"].asString)) 1 else 0)
            addProperty("isNow", if (older(version, offer["minimum"].asString)) 1 else 0)
            addProperty("content", offer["content"].asString)
            addProperty("url", offer["url"].asString)
        }
    }

    /**
     * Compares numerically, segment by segment. Missing or non-numeric segments count as 0, so
     * "1.0" and "1" are equal and neither is older.
     */
    private fun older(version: String, than: String): Boolean {
        val a = version.split(".").map { it.toIntOrNull() ?: 0 }
        val b = than.split(".").map { it.toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(a.size, b.size)) {
            val x = a.getOrElse(i) { 0 }
            val y = b.getOrElse(i) { 0 }
            if (x != y) return x < y
        }
        return false
    }

    private fun page(items: List<JsonElement>, index: Int, size: Int): JsonArray =
        JsonArray().apply { items.drop((index - 1) * size).take(size).forEach { add(it) } }

    /** The bytes of the first part of a multipart body that carries a file name. */
    private fun filePart(contentType: String, body: ByteArray): ByteArray {
        // Delimiter lines in the body are the boundary prefixed by "--".
        val boundary = "--" + contentType.substringAfter("boundary=", "").ifEmpty { throw Refusal("没有上传文件") }
        // ISO-8859-1 maps each byte to one char and back, so binary file bytes survive the split
        // and re-encoding.
        val text = String(body, Charsets.ISO_8859_1)
        val part = text.split(boundary).find { it.substringBefore("\r\n\r\n").contains("filename") }
            ?: throw Refusal("没有上传文件")
        // Drops the part headers and the CRLF that comes before the next delimiter.
        return part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
    }

    private fun parse(query: String?): Map<String, String> =
        query.orEmpty().split("&").filter { it.isNotEmpty() }.associate {
            URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("=", ""), "UTF-8")
        }

    /**
     * Refuses only a missing parameter; an empty value passes.
     */
    private fun Map<String, String>.need(name: String) = this[name] ?: throw Refusal("缺少参数 $name")

    companion object {
        // Kept across calls so that a repeated start reuses the same server and port.
        private var running: ApiServer? = null

        /**
         * Starts the server once per process, seeds it afresh, and points the app at it through
         * the qs.api.url setting that ApiConfig reads.
         */
        @Synchronized
        fun start(): ApiServer {
            val server = running ?: ApiServer().also { running = it }
            System.setProperty("qs.api.url", server.baseUrl)
            // Each start wipes accounts, codes, tokens and uploads back to the seed.
            server.reset()
            return server
        }
    }
}
