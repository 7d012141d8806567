package com.briveren.esb;

import com.briveren.esb.job.db.DBUtils;
import com.briveren.esb.util.MailUtil;
import com.miverex.knobstick.model.ListCenterNotRecevieEdoc;
import com.miverex.knobstick.model.VnptEsbAlert;

import java.io.FileInputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Background loop that, once a day during the 16:00 hour, mails each alert contact the documents
 * they have not yet received.
 */
public class AdminNotifyThread extends Thread {
    private static final Log log = LogFactory.getLog(AdminNotifyThread.class);
    public static final long duration = 2*3600;
    public static final long quantity = 3;
    public static int sl = 0;
    public static final String DOC_ID = "DOCINQUEUE";
    public static final int DAY_QUERY = 7;

    public static String mailServer = "";
    public static String mailUsername = "";
    public static String mailPassword = "";
    public static String mailPort = "";
    DateFormat sDateFormat = new SimpleDateFormat("dd/MM/yyyy");
    public static int timeMail = 16;
    private static Properties mailProperties = null;

    static {
        // Runs once when the class loads, with the path resolved from the working directory. Keys
        // missing from the file fall back to the defaults given. If the file cannot be read, every
        // field keeps its initial value.
        try{
            mailProperties = new Properties();
            try (FileInputStream propsFile = new FileInputStream("./conf/mail.properties")) {
                mailProperties.load(propsFile);
            }

            mailServer = mailProperties.getProperty("mail.server","smtp.mailhost.example");
            mailUsername = mailProperties.getProperty("mail.username","support@mailhost.example");
            mailPassword = mailProperties.getProperty("mail.password","CHANGE_ME");
            mailPort = mailProperties.getProperty("mail.port","25");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public AdminNotifyThread() {
        // Counts constructions across the JVM and prints the running total.
        sl ++;
        System.out.println("Khoi tao:"+sl);
    }

    public void run() {
        while (true) {
            Calendar rightNow = Calendar.getInstance();
            // The hour is read in the JVM's default time zone.
            int hour = rightNow.get(Calendar.HOUR_OF_DAY);
            // send once during the 16h hour, then sleep past it
            if (hour  == 16) {
                try {
                    process();
                        // 3,900,000 ms is 65 minutes, longer than the hour being matched.
                        Thread.sleep(3900000);
                } catch (InterruptedException inte) {
                    inte.printStackTrace();
                }

            } else {
                log.info("___ chua den gio gui mail _ SLEEP");
                try {
                    // Polls every 5 minutes, so sending starts at most 5 minutes after 16:00.
                    Thread.sleep(1000 * 60 * 5);
                } catch (InterruptedException inte) {
                    inte.printStackTrace();
                }

            }
        }
    }

    public void process() {
        log.info("____ start process maill");
        Calendar calendar = Calendar.getInstance();
        // 7 * 24 * 60 * 60 = 604,800 as int, then * 1000L gives 604,800,000 ms as long.
        long startQueryTime = calendar.getTimeInMillis() - DAY_QUERY * 24 * 60 * 60 * 1000L;
        Date dateSQT = new Date(startQueryTime);
        // This is formatted with the date-only pattern, so it must stay before the reassignment
        // below.
        String sSQT = sDateFormat.format(dateSQT);
        sDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

        List<VnptEsbAlert>lstContax = DBUtils.getGetListAlert();
        if (lstContax != null && lstContax.size()>0){
            log.info("___ lstContax:   "+ lstContax.size());
            for (VnptEsbAlert vnptEsbAlert: lstContax){
                // A contact with no pending documents gets no mail.
                List<ListCenterNotRecevieEdoc> lst = DBUtils.getGetListNotReceiveForCenter(vnptEsbAlert.getCode());
                if (lst == null) continue;
                log.info(" --- :"+vnptEsbAlert.getCode() +"   "+vnptEsbAlert.getName()+"   countvb: "+lst.size());
               if (lst.size()>0){
                   String conten = "Kính gửi anh chị:<br><br>" +
                           "Từ ngày ["+sSQT+"] đến ngày [hiện tại] " +
                           vnptEsbAlert.getName()+"-"+ vnptEsbAlert.getCode()+
                           " có tổng ["+lst.size()+"] văn bản chưa nhận về: <br><br>";
                   StringBuffer  sb = new StringBuffer();
                   sb.append("<table style=\"width: 80%;\" border=\"1\"><tbody>");
                   sb.append("<tr> <td>Mã nơi nhận</td> <td>Nơi nhận</td> <td>Nơi gửi</td> <td>Thời gian</td> <td>Số ký hiệu</td> </tr>");
                   for (ListCenterNotRecevieEdoc edoc:lst){
                       sb.append("<tr> <td>"+edoc.getManoinhan()+"</td> <td>"
                               +edoc.getNoinhan()+"</td> <td>"
                               +edoc.getNoigui()+"</td> <td>"
                               +edoc.getCreate_at()+"</td> <td>"
                               +edoc.getNotation()+"</td> </tr>");
                   }
                   sb.append("</table></tbody>");
                   sb.append("<br><br>Chân thành cảm ơn!");

                   conten+= sb.toString();

                   String to = vnptEsbAlert.getMail();

                   try {
                       log.info("___ ___ MAIL: SEND mail to "+to);

                       // Any send failure is caught here so the remaining contacts are still
                       // processed.
                       MailUtil.sendMailEsb(mailUsername,mailPassword,to,"","","Thông báo yêu cầu nhận văn bản trên trục",conten,null);

                   } catch (Exception ex) {
                       ex.printStackTrace();
                   }

               }
            }
        }
        log.info("___ end process maill _________________________________");
    }

    /**
     * Manual entry point that sends one fixed test message to the comma-separated recipients of mail.test.to.
     */
    public static void main(String[] args) {


        String to = mailProperties.getProperty("mail.test.to");
        String conten = "Hello, test mail";

        try {
            MailUtil.sendMailEsb(mailUsername,mailPassword,to,"","","Thông báo yêu cầu nhận văn bản trên trục ORG",conten,null);


        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

}
