/*
 * Checks each utility against the stub servers, a generated RSA key pair or a temporary folder.
 * Each test checks its result on its own terms: it downloads the upload, reads the SMS stub's
 * stored parameters, verifies the Alipay signature with the public key, recomputes the WeChat
 * signature from the XML fields, and reads the Word file back with POI. The Qiniu and SMS tests
 * change static state: the SDK's zone and the JVM proxy properties.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.net.URLDecoder;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.io.IOUtils;
import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockMultipartFile;
import org.w3c.dom.Node;

import com.alipay.api.internal.util.AlipaySignature;
import com.qiniu.common.AutoZone;

import website.dingdm.system.AliPay;
import website.dingdm.system.WxPay;
import website.dingdm.utils.AliPayUtils;
import website.dingdm.utils.QiniuUtils;
import website.dingdm.utils.SmsUtils;
import website.dingdm.utils.WordUtils;
import website.dingdm.utils.WxPayUtils;

/**
 * One test for each job, against the stand-ins in stubs/.
 */
public class JobsTest {

    /**
     * Gives each test a new directory, which JUnit deletes afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void uploadQiniuStoresTheFileUnderANewKey() throws Exception {
        QiniuServer server = new QiniuServer("ak", "sk", "bucket");
        // This is static, so it stays pointed at this server after the test ends.
        AutoZone.instance = new AutoZone(server.url());
        Map<String, String> settings = Example.map("QiniuAccessKey", "ak", "QiniuSecretKey", "sk", "QiniuBucketName", "bucket",
                "QiniuDomain", server.url(), "QiniuPrefix", "upload");
        byte[] data = "hello qiniu".getBytes("UTF-8");
        String url = QiniuUtils.uploadQiniu(new MockMultipartFile("file", "a.txt", "text/plain", data), settings);
        // The key sits under the QiniuPrefix folder and keeps the .txt extension of a.txt; the URL
        // is the failure message.
        assertTrue(url, url.startsWith(server.url() + "/upload/") && url.endsWith(".txt"));
        assertArrayEquals(data, IOUtils.toByteArray(new URL(url)));
        server.stop();
    }

    @Test
    public void sendSmsDeliversTheTemplateParams() throws Exception {
        SmsServer server = new SmsServer("keyId");
        // Makes the SMS SDK's requests go out through the stub as an HTTP proxy.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        Map<String, String> config = Example.map("time", "5000", "accessKeyId", "keyId", "accessKeySecret", "secret", "sign", "签名");
        Map<String, String> info = Example.map("mobile", "13800138000", "template", "SMS_1", "json", "{\"code\":\"1234\"}", "outId", "1");
        try {
            assertEquals(1, SmsUtils.sendSms(config, info));
            // The JSON template parameters reach the stub unchanged.
            assertEquals("{\"code\":\"1234\"}", server.messages.get(0).get("TemplateParam"));
            info.put("mobile", "12345");
            // "12345" fails the stub's eleven-digit check, so sendSms gives 0 and nothing more is
            // stored.
            assertEquals(0, SmsUtils.sendSms(config, info));
            assertEquals(1, server.messages.size());
        } finally {
            // Clearing the host alone turns the proxy off, because the port property is ignored
            // without it.
            System.clearProperty("http.proxyHost");
            server.stop();
        }
    }

    @Test
    public void aliParamIsSignedOverTheFieldsItSends() throws Exception {
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        AliPay aliPay = new AliPay("2016001", "UTF-8", "http://localhost/notify", "RSA2",
                Base64.getEncoder().encodeToString(keys.getPrivate().getEncoded()));
        // Splitting at "&sign=" leaves the URL-encoded signed fields and the signature, so sign
        // must be the last parameter. The space and & in subject check that the encoding is undone
        // before the signature is verified.
        String[] order = AliPayUtils.aliParam("{\"subject\":\"a b&c\"}", aliPay).split("&sign=");
        assertTrue(AlipaySignature.rsaCheck(URLDecoder.decode(order[0], "UTF-8"), URLDecoder.decode(order[1], "UTF-8"),
                Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()), "UTF-8", "RSA2"));
    }

    @Test
    public void wxParamCarriesTheFieldsThatWereSigned() throws Exception {
        MockHttpServletRequest request = new MockHttpServletRequest();
        // The header names two addresses; the client's is the first, with the space after the
        // comma trimmed.
        request.addHeader("X-Forwarded-For", "203.0.113.7, 10.0.0.1");
        WxPay wxPay = new WxPay("wxApp", "mch1", "payKey", "http://localhost/notify");
        // The & and < in the product name must arrive as XML escapes yet be signed in plain form.
        String sign = WxPayUtils.createWxParam(request, wxPay, "Tea & <cake>", "order1", new BigDecimal("1.00"));
        String xml = WxPayUtils.wxParam(request, wxPay, sign, "Tea & <cake>", "order1", new BigDecimal("1.00"));

        // A TreeMap orders the names ascending, as WeChat Pay's signing string requires.
        Map<String, String> fields = new TreeMap<String, String>();
        Node node = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getDocumentElement().getFirstChild();
        for (; node != null; node = node.getNextSibling()) {
            fields.put(node.getNodeName(), node.getTextContent());
        }
        // The sign field is left out of the string it signs.
        assertEquals(sign, fields.remove("sign"));
        assertEquals("203.0.113.7", fields.get("spbill_create_ip"));
        // 1.00 yuan is sent as 100 fen.
        assertEquals("100", fields.get("total_fee"));
        String param = "";
        for (Map.Entry<String, String> field : fields.entrySet()) {
            // Builds "name=value&" pairs with a trailing &, so the final string ends
            // "...&key=payKey".
            param += field.getKey() + "=" + field.getValue() + "&";
        }
        // The parsed text is already unescaped, so this matches only if the signature was made
        // over the raw product name.
        assertEquals(DigestUtils.md5Hex(param + "key=payKey").toUpperCase(), sign);
    }

    @Test
    public void exportWordWritesTheRenderedFileInsideExportPath() throws Exception {
        // The out folder does not exist yet, so the test needs exportWord to create it.
        String exportPath = folder.getRoot() + File.separator + "out";
        Map<String, Object> params = new HashMap<String, Object>();
        for (String name : new String[]{"张三", "李四"}) {
            // the second run replaces the first file
            params.put("name", name);
            // The returned value is the URL prefix followed by the file name.
            assertEquals("/files/a.docx", new WordUtils().exportWord(params, "src/test/resources/template.docx", exportPath, "a.docx", "/files/"));
        }
        // Reads the text of the document's paragraphs back with POI.
        String text = new XWPFWordExtractor(new XWPFDocument(new FileInputStream(new File(exportPath, "a.docx")))).getText();
        assertTrue(text, text.contains("Name: 李四"));
    }
}
