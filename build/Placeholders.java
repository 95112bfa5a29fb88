/*
 * Makes the app's placeholder images in src/main/res: each one plain solid shape in its own colour, with a short word
 * on the buttons that show no text, in a colour that stays readable on the shape. Nothing is drawn by hand or fetched.
 * Not run by the build: run it by hand from the project root when an image is added or changed,
 *   java build/Placeholders.java
 * It needs a font with Chinese characters (Debian: fonts-wqy-microhei or fonts-noto-cjk).
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;

public class Placeholders {

    // name, width, height, shape, fill (RRGGBB or AARRGGBB), word ("-" for none).
    // Shapes: rect (fills the image, for backgrounds), round (rounded square), oval, diamond, frame (light
    // rounded square with a border in the fill colour), bars<n>/<of>[l|r] (a level: n of <of> bars).
    static final String TABLE = """
        drawable/app_attach_file_icon_pic 24 24 round 7E57C2 图片
        drawable/base_big_img_clickload 96 96 rect B0BEC5 点击加载
        drawable/bg_cell_state_big 48 48 rect 263238 -
        drawable/bg_toolbar_white 24 24 round ECEFF1 -
        drawable/bg_toolbar_only_white_pressed 24 24 round FFB300 -
        drawable/buzzer_animation 64 64 oval FF7043 蜂鸣
        drawable/chat_message_remind_ban_notice 16 16 oval E53935 拒
        drawable/meeting_access_bg 16 16 oval 43A047 应
        drawable/chat_msg_video_download 48 48 oval 1565C0 下载
        drawable/chat_msg_video_play 48 48 oval 37474F 播放
        drawable/chat_record1 96 96 bars1/9 43A047 -
        drawable/chat_record2 96 96 bars2/9 43A047 -
        drawable/chat_record3 96 96 bars3/9 43A047 -
        drawable/chat_record4 96 96 bars4/9 43A047 -
        drawable/chat_record5 96 96 bars5/9 43A047 -
        drawable/chat_record6 96 96 bars6/9 43A047 -
        drawable/chat_record7 96 96 bars7/9 43A047 -
        drawable/chat_record8 96 96 bars8/9 43A047 -
        drawable/chat_record9 96 96 bars9/9 43A047 -
        drawable/chat_voice_left1 24 24 bars1/3l 455A64 -
        drawable/chat_voice_left2 24 24 bars2/3l 455A64 -
        drawable/chat_voice_left3 24 24 bars3/3l 455A64 -
        drawable/chat_voice_right1 24 24 bars1/3r 0D47A1 -
        drawable/chat_voice_right2 24 24 bars2/3r 0D47A1 -
        drawable/chat_voice_right3 24 24 bars3/3r 0D47A1 -
        drawable/comment_like_bg 24 24 frame 757575 赞
        drawable/comment_liked_bg 24 24 round E53935 已赞
        drawable/comment_like_flag 24 24 oval E53935 +1
        drawable/contact_camera 32 32 round F4511E 发布
        drawable/contact_circle_menu_userinfo_detail 48 48 oval 1E88E5 详情
        drawable/contact_circle_menu_dial_phone 48 48 oval 43A047 拨号
        drawable/contact_circle_menu_move_local_group 48 48 oval 8E24AA 分组
        drawable/contact_circle_menu_single_chat 48 48 oval 00897B 聊天
        drawable/contact_circle_menu_delete 48 48 oval E53935 删除
        drawable/contact_collapse 24 24 round B0BEC5 收起
        drawable/contact_expand 24 24 round 37474F 展开
        drawable/contact_comment_btn 32 20 round 3949AB 评论
        drawable/contact_company_chat 48 48 round 1E88E5 全员
        drawable/contact_dept_chat 48 48 round 00ACC1 部门
        drawable/contact_personal_chat 48 48 round FB8C00 群聊
        drawable/contact_friend 48 48 round 43A047 好友
        drawable/contact_group 48 48 round 8E24AA 群组
        drawable/contact_del_friend 24 24 round E53935 删除
        drawable/contact_man 24 24 oval 1E88E5 男
        drawable/contact_woman 24 24 oval D81B60 女
        drawable/contact_red_dot 12 12 oval E53935 -
        drawable/contact_search_clean 24 24 oval 9E9E9E ✕
        drawable/contact_select 24 24 oval 43A047 ✓
        drawable/contact_unselect 24 24 frame 9E9E9E -
        drawable/contact_video_play 48 48 oval 37474F 播放
        drawable/default_avatar 48 48 oval 90A4AE 人
        drawable/default_avatar_group 48 48 round 7E57C2 群
        drawable/default_avatar_publicno 48 48 round 26A69A 号
        drawable/default_bg 24 24 rect 1E88E5 -
        drawable/default_empty_pic 96 96 rect CFD8DC 无图
        drawable/dialog_button_background 24 24 rect F5F5F5 -
        drawable/drawer_shadow 16 64 rect 33000000 -
        drawable/file_type_audio 48 48 round FB8C00 音频
        drawable/file_type_excel 48 48 round 2E7D32 XLS
        drawable/file_type_image 48 48 round 8E24AA 图片
        drawable/file_type_pdf 48 48 round C62828 PDF
        drawable/file_type_ppt 48 48 round E64A19 PPT
        drawable/file_type_txt 48 48 round 607D8B TXT
        drawable/file_type_unknown 48 48 round 9E9E9E 文件
        drawable/file_type_video 48 48 round 3949AB 视频
        drawable/file_type_word 48 48 round 1565C0 DOC
        drawable/file_type_zip 48 48 round 6D4C41 ZIP
        drawable/friendactivity_comment_likeicon_havon 24 24 oval E53935 赞
        drawable/gradient_dpt1 48 48 rect 1E88E5 -
        drawable/gradient_dpt2 48 48 rect 43A047 -
        drawable/gradient_dpt3 48 48 rect FB8C00 -
        drawable/ic_back_button 24 24 round 0D47A1 返回
        drawable/ic_back_vplus 24 24 round 1A237E 返回
        drawable/ic_search_back 24 24 round 424242 返回
        drawable/ic_toolbar_back_day 24 24 round 37474F 返回
        drawable/ic_cell_state_loading_small 24 24 oval 80CBC4 -
        drawable/ic_contact_user_capture_sqlare 48 48 round 546E7A 头像
        drawable/ic_directory 40 40 round FFCA28 目录
        drawable/ic_error 20 20 oval D32F2F !
        drawable/ic_info 20 20 round 1E88E5 i
        drawable/ic_warning 20 20 diamond FFA000 !
        drawable/ic_image_selector_camera 48 48 round 455A64 拍照
        drawable/ic_launcher 24 24 round 1E88E5 应用
        drawable/ic_menu_overflow 24 24 round 616161 更多
        drawable/ic_nemo_circle_nemo 48 48 oval 00897B 终端
        drawable/ic_nemo_online 16 16 oval 43A047 -
        drawable/ic_pin 24 24 diamond E53935 位
        drawable/ic_svc_toolbar_switch_speaker 32 32 oval 00897B 扬声
        drawable/ic_svc_toolbar_switch_speaker_pressed 32 32 oval 6D4C41 听筒
        drawable/ic_toolbar_audio_only 32 32 oval 5C6BC0 语音
        drawable/ic_toolbar_audio_only_pressed 32 32 oval 1A237E 仅语音
        drawable/ic_toolbar_mic 32 32 oval 2E7D32 话筒
        drawable/ic_toolbar_mic_muted 32 32 oval C62828 静音
        drawable/ic_toolbar_recording 32 32 oval 8D6E63 录制
        drawable/ic_toolbar_recording_ing 32 32 oval D50000 录制中
        drawable/ic_toolbar_camera 32 32 oval 0277BD 摄像
        drawable/ic_toolbar_switch_camera 32 32 oval 546E7A 翻转
        drawable/ic_toolbar_capture 32 32 oval 558B2F 截图
        drawable/ic_toolbar_buzzer 32 32 oval E64A19 蜂鸣
        drawable/ic_toolbar_addother 32 32 oval 00796B 邀请
        drawable/ic_toolbar_handup 32 32 oval F9A825 举手
        drawable/ic_toolbar_hangup 40 40 oval B71C1C 挂断
        drawable/ic_call_reject 48 48 oval B71C1C 拒绝
        drawable/ic_call_answer 48 48 oval 1B5E20 接听
        drawable/icon_department 48 48 round 3949AB 组织
        drawable/icon_get_lm_list 24 24 round E53935 收
        drawable/icon_lm_send_list 24 24 round FB8C00 发
        drawable/icon_point_record 24 24 round 7E57C2 积
        drawable/icon_recharge_record 24 24 round 43A047 充
        drawable/icon_gift_default 48 48 round D81B60 礼物
        drawable/icon_list_apk 24 24 round 7CB342 APK
        drawable/icon_openmap_mark 32 32 diamond E53935 标
        drawable/icon_yourself_lication 20 20 oval 1E88E5 我
        drawable/itb_app_card 48 48 round 5C6BC0 名片
        drawable/itb_app_file 48 48 round 8D6E63 文件
        drawable/itb_app_gift 48 48 round D81B60 礼物
        drawable/itb_app_image 48 48 round 8E24AA 图片
        drawable/itb_app_location 48 48 round 43A047 位置
        drawable/itb_app_luckymoney 48 48 round E53935 红包
        drawable/itb_app_meeting 48 48 round 00897B 会议
        drawable/itb_app_sms 48 48 round 1E88E5 短信
        drawable/itb_app_vibration 48 48 round FB8C00 震动
        drawable/itb_app_video 48 48 round 3949AB 视频
        drawable/line_mine_meeting 60 3 rect 1E88E5 -
        drawable/loopswitch_a 96 48 rect 00796B 超高频读写
        drawable/loopswitch_b 96 48 rect 5D4037 条码扫描
        drawable/main_tab_app 24 24 frame 9E9E9E 应用
        drawable/main_tab_app_selected 24 24 round 1E88E5 应用
        drawable/main_tab_contact 24 24 frame 9E9E9E 通讯
        drawable/main_tab_contact_selected 24 24 round 1E88E5 通讯
        drawable/main_tab_mine 24 24 frame 9E9E9E 我的
        drawable/main_tab_mine_selected 24 24 round 1E88E5 我的
        drawable/main_tab_message 24 24 frame 9E9E9E 消息
        drawable/main_tab_message_selected 24 24 round 1E88E5 消息
        drawable/member_add 48 48 round E0E0E0 +
        drawable/member_add_pressed 48 48 round 9E9E9E +
        drawable/member_remove 48 48 round FFCDD2 −
        drawable/member_remove_pressed 48 48 round E57373 −
        drawable/mm_btn_blue 48 24 rect 1E88E5 -
        drawable/my_game_cell 48 32 round E3F2FD -
        drawable/olc_scan 64 64 round 0288D1 扫码
        drawable/olc_scan_press 64 64 round 01579B 扫码
        drawable/olc_uhf 64 64 round 7B1FA2 UHF
        drawable/olc_uhf_press 64 64 round 4A148C UHF
        drawable/pictures_no 96 96 rect B0BEC5 图片
        drawable/popwnd_bg 48 48 rect 9937474F -
        drawable/public_no_pic_horizontal 160 90 rect B0BEC5 图片
        drawable/public_no_pic_vertical 90 90 rect B0BEC5 图片
        drawable/selector_public_middlebtn_bg 48 24 rect EEEEEE -
        drawable/smiley_0 32 32 oval FFCA28 微笑
        drawable/smiley_1 32 32 oval FFB300 撇嘴
        drawable/smiley_2 32 32 oval F06292 色
        drawable/smiley_3 32 32 oval BDBDBD 发呆
        drawable/smiley_4 32 32 oval FFA726 得意
        drawable/smiley_5 32 32 oval 64B5F6 流泪
        drawable/smiley_6 32 32 oval F48FB1 害羞
        drawable/smiley_7 32 32 oval A1887F 闭嘴
        drawable/smiley_8 32 32 oval 9FA8DA 睡
        drawable/smiley_9 32 32 oval 42A5F5 大哭
        drawable/smiley_10 32 32 oval FFCC80 尴尬
        drawable/smiley_11 32 32 oval EF5350 发怒
        drawable/smiley_12 32 32 oval AED581 调皮
        drawable/smiley_13 32 32 oval FFE082 呲牙
        drawable/smiley_14 32 32 oval 80DEEA 惊讶
        drawable/smiley_15 32 32 oval 90A4AE 难过
        drawable/smiley_16 32 32 oval 616161 酷
        drawable/smiley_17 32 32 oval 4DB6AC 冷汗
        drawable/smiley_18 32 32 oval FF7043 抓狂
        drawable/smiley_19 32 32 oval 9CCC65 吐
        drawable/smiley_del 32 32 round 757575 删除
        drawable/stat_sys_download 24 24 round 1E88E5 下载
        drawable/upgrade_notify_left 24 24 round 43A047 升级
        drawable/upgrade_notify_right 24 24 round 1E88E5 下载
        drawable/water_mark_360 64 64 oval 40FFFFFF -
        drawable/work_circle_warn 48 48 round FFA000 消息
        drawable/workcircle_header 96 64 rect 5C6BC0 封面
        drawable/ww 16 16 oval FF8F00 -
        drawable/ic_news_forward 40 40 oval 1E88E5 转发
        drawable/ic_news_share 40 40 oval 43A047 分享
        drawable/news_praise 40 40 frame 757575 赞
        drawable/news_praise_selected 40 40 oval E53935 已赞
        drawable/reader_bt_state 48 48 round 1565C0 蓝牙
        drawable/devices_btn_back 40 40 round FFFFFF 返回
        drawable/devices_btn_history 40 40 round FFFFFF 历史
        drawable/devices_btn_reset 40 40 round FFA000 复位
        drawable/devices_btn_disconnect 40 40 round D32F2F 断开
        drawable/devices_btn_setting 40 40 round 546E7A 设置
        drawable/devices_btn_result 40 40 round 2E7D32 结果
        drawable/inputtoolbar_voice 32 32 oval 78909C 语音
        drawable/inputtoolbar_voice_pressed 32 32 oval 37474F 语音
        drawable/inputtoolbar_keyboard 32 32 round A1887F 键盘
        drawable/inputtoolbar_keyboard_pressed 32 32 round 5D4037 键盘
        drawable/shape_itb_menu_switch 28 20 round 90A4AE 菜单
        drawable/ic_search_clear 18 18 oval BDBDBD ✕
        drawable/ic_camera_ok 32 32 oval 43A047 确定
        drawable/ic_camera_cancel 32 32 oval E53935 取消
        drawable/ic_app_delete 20 20 oval E53935 ✕
        mipmap/icon_false 24 24 oval E53935 ✕
        mipmap/icon_true 24 24 oval 43A047 ✓
        """;

    public static void main(String[] args) throws Exception {
        File res = new File(args.length > 0 ? args[0] : "src/main/res");
        String family = null;
        for (String f : GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames()) {
            if (new Font(f, Font.PLAIN, 12).canDisplayUpTo("返回摄像头") == -1
                    && (family == null || f.equals("WenQuanYi Micro Hei") || f.equals("Noto Sans CJK SC"))) {
                family = f;
            }
        }
        if (family == null) {
            throw new IllegalStateException("no font with Chinese characters: apt-get install fonts-wqy-microhei");
        }
        int n = 0;
        for (String line : TABLE.strip().split("\n")) {
            String[] c = line.trim().split("\\s+");
            BufferedImage img = draw(Integer.parseInt(c[1]), Integer.parseInt(c[2]), c[3], color(c[4]),
                    c[5].equals("-") ? null : c[5], family);
            new File(res, c[0] + ".png").getParentFile().mkdirs();
            ImageIO.write(img, "png", new File(res, c[0] + ".png"));
            n++;
        }
        System.out.println(n + " images written to " + res + " with the font " + family);
    }

    static Color color(String hex) {
        long v = Long.parseLong(hex, 16);
        return new Color((int) (hex.length() == 6 ? 0xFF000000L | v : v), true);
    }

    static BufferedImage draw(int w, int h, String shape, Color fill, String word, String family) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        // White text unless it would stand out less than 3:1 from the fill (WCAG contrast), then near-black.
        Color ink = luminance(fill) > 0.3 ? new Color(0x212121) : Color.WHITE;
        float arc = Math.min(w, h) / 3f;
        if (shape.startsWith("bars")) {
            // n of m bars rising left to right, anchored left (l), right (r, mirrored) or spread over the width.
            String[] nm = shape.substring(4).replaceAll("[lr]$", "").split("/");
            int bars = Integer.parseInt(nm[0]), of = Integer.parseInt(nm[1]);
            boolean mirror = shape.endsWith("r");
            float slot = (float) w / of;
            g.setColor(fill);
            for (int i = 0; i < bars; i++) {
                float bh = h * (i + 1f) / of;
                float x = mirror ? w - (i + 1) * slot : i * slot;
                g.fill(new RoundRectangle2D.Float(x + slot * 0.15f, h - bh, slot * 0.7f, bh, slot * 0.3f, slot * 0.3f));
            }
        } else if (shape.equals("frame")) {
            float s = Math.max(1.5f, Math.min(w, h) / 12f);
            Shape r = new RoundRectangle2D.Float(s / 2, s / 2, w - s, h - s, arc, arc);
            g.setColor(new Color(0xFAFAFA));
            g.fill(r);
            g.setColor(fill);
            g.setStroke(new BasicStroke(s));
            g.draw(r);
            ink = fill.darker();
        } else {
            Shape s = switch (shape) {
                case "rect" -> new Rectangle2D.Float(0, 0, w, h);
                case "round" -> new RoundRectangle2D.Float(0, 0, w, h, arc, arc);
                case "oval" -> new Ellipse2D.Float(0, 0, w, h);
                case "diamond" -> new Polygon(new int[] {w / 2, w, w / 2, 0}, new int[] {0, h / 2, h, h / 2}, 4);
                default -> throw new IllegalArgumentException(shape);
            };
            g.setColor(fill);
            g.fill(s);
        }
        if (word != null) {
            drawWord(g, word, w, h, shape, ink, family);
        }
        g.dispose();
        return img;
    }

    /** The word as large as fits the shape's inner box, on one line or, for a longer word, on two. */
    static void drawWord(Graphics2D g, String word, int w, int h, String shape, Color ink, String family) {
        float inner = shape.equals("oval") || shape.equals("diamond") ? 0.76f : shape.equals("rect") ? 0.6f
                : Math.min(w, h) <= 24 ? 0.96f : 0.88f;
        float bw = w * inner, bh = h * inner;
        String[] best = {word};
        float bestSize = fit(g, family, best, bw, bh);
        if (word.length() >= 3) {
            int mid = (word.length() + 1) / 2;
            String[] two = {word.substring(0, mid), word.substring(mid)};
            float size = fit(g, family, two, bw, bh);
            if (size > bestSize * 1.15f) {
                best = two;
                bestSize = size;
            }
        }
        // Small text stays plain: a made-up bold fills the strokes of a 10 px character.
        Font font = new Font(family, bestSize < 14 ? Font.PLAIN : Font.BOLD, Math.round(bestSize));
        g.setFont(font);
        g.setColor(ink);
        FontMetrics fm = g.getFontMetrics();
        float lineH = fm.getAscent() + fm.getDescent();
        float y = (h - lineH * best.length) / 2f + fm.getAscent();
        for (String line : best) {
            g.drawString(line, (w - fm.stringWidth(line)) / 2f, y);
            y += lineH;
        }
    }

    static float fit(Graphics2D g, String family, String[] lines, float bw, float bh) {
        for (int size = 64; size > 6; size--) {
            FontMetrics fm = g.getFontMetrics(new Font(family, size < 14 ? Font.PLAIN : Font.BOLD, size));
            int widest = 0;
            for (String l : lines) {
                widest = Math.max(widest, fm.stringWidth(l));
            }
            if (widest <= bw && (fm.getAscent() + fm.getDescent()) * lines.length <= bh) {
                return size;
            }
        }
        return 7;
    }

    /** WCAG relative luminance; a translucent fill counts as lighter (these sit on light screens). */
    static double luminance(Color c) {
        double a = c.getAlpha() / 255.0;
        return a * (0.2126 * linear(c.getRed()) + 0.7152 * linear(c.getGreen()) + 0.0722 * linear(c.getBlue()))
                + (1 - a);
    }

    static double linear(int v) {
        double s = v / 255.0;
        return s <= 0.03928 ? s / 12.92 : Math.pow((s + 0.055) / 1.055, 2.4);
    }
}
