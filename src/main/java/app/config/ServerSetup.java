package app.config;

import kotlin.Metadata;

import kr.co.cyvero.configure.info.ResourceLoader;

import org.jetbrains.annotations.NotNull;

@Metadata(
   bv = {1, 0, 3},
   d1 = "\0\u0010\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\u0018\u0002\n\u0002\b\u0004\b\u00c6\u0002\u0018\u00002\u00020\u0001B\t\b\u0002\u00a2\u0006\u0004\b\u0004\u0010\u0005J\u0006\u0010\u0003\u001a\u00020\u0002\u00a8\u0006\u0006",
   d2 = {"Lo5/c;", "", "Lkotlin/k2;", "a", "<init>", "()V", "app_release"},
   k = 1,
   mv = {1, 4, 2}
)
public final class ServerSetup {
   private static final int PORT_A = 15706;
   private static final int PORT_B = 15706;
   private static final int PORT_C = 15231;
   private static final int PORT_D = 15993;
   private static final int PORT_E = 15701;
   private static final int PORT_F = 15991;
   private static final int PORT_G = 15801;
   private static final int PORT_H = 15992;
   private static final int PORT_I = 15801;
   private static final int PORT_J = 15992;
   @NotNull
   public static final String RM_TYPE_01 = "01";
   @NotNull
   public static final String RM_TYPE_00 = "00";
   @NotNull
   public static final String RM_TYPE_02 = "02";
   @NotNull
   public static final String VERSION_TEXT = "v 1.00.02";
   @NotNull
   public static final String RM_DIR_VER_KEY = "RM_DIR_VER";
   @NotNull
   public static final String RM_DIR_FLAG_KEY = "RM_DIR_FLAG";
   @NotNull
   public static final String RM_CODE = "0100001";
   @NotNull
   public static final String RM_FLAG_ON = "1";
   @NotNull
   public static final String TERMS_PDF_NAME = "AccessTerms2.pdf";
   @NotNull
   public static final ServerSetup INSTANCE;
   private static final String SENDER_ID_A = "YOUR_SENDER_ID";
   private static final String SENDER_ID_B = "YOUR_SENDER_ID";
   private static final String HOST_A = "203.0.113.1";
   private static final String HOST_B = "203.0.113.1";
   private static final String HOST_C = "203.0.113.2";
   private static final String HOST_D = "203.0.113.3";
   private static final String HOST_E = "203.0.113.2";
   private static final String HOST_F = "203.0.113.3";
   private static final String HOST_G = "203.0.113.2";
   private static final String HOST_H = "203.0.113.3";
   private static final String HOST_I = "203.0.113.2";
   private static final String HOST_J = "203.0.113.3";

   private ServerSetup() {
   }

   public final void configure() {
      ResourceLoader.Companion.setRmType01("01");
      ResourceLoader.Companion.setRmType00("00");
      ResourceLoader.Companion.setRmType02("02");
      ResourceLoader.Companion.setVersionText("v 1.00.02");
      ResourceLoader.Companion.setRmDirVerKey("RM_DIR_VER");
      ResourceLoader.Companion.setRmDirFlagKey("RM_DIR_FLAG");
      ResourceLoader.Companion.setRmCode("0100001");
      ResourceLoader.Companion.setRmFlagOn("1");
      ResourceLoader.Companion.setTermsPdfName("AccessTerms2.pdf");
      ResourceLoader.Companion.setFirstServerHost("203.0.113.1");
      ResourceLoader.Companion.setFirstServerTestHost("203.0.113.1");
      ResourceLoader.Companion.setFirstServerPort(15706);
      ResourceLoader.Companion.setFirstServerTestPort(15706);
      ResourceLoader.Companion.setSecondServerHost("203.0.113.2");
      ResourceLoader.Companion.setSecondServerTestHost("203.0.113.3");
      ResourceLoader.Companion.setSecondServerPort(15231);
      ResourceLoader.Companion.setSecondServerTestPort(15993);
      ResourceLoader.Companion.setThirdServerHost("203.0.113.2");
      ResourceLoader.Companion.setThirdServerTestHost("203.0.113.3");
      ResourceLoader.Companion.setThirdServerPort(15701);
      ResourceLoader.Companion.setThirdServerTestPort(15991);
      ResourceLoader.Companion.setSenderId("YOUR_SENDER_ID");
      ResourceLoader.Companion.setTestSenderId("YOUR_SENDER_ID");
      ResourceLoader.Companion.setFourthServerHost("203.0.113.2");
      ResourceLoader.Companion.setFourthServerTestHost("203.0.113.3");
      ResourceLoader.Companion.setFourthServerPort(15801);
      ResourceLoader.Companion.setFourthServerTestPort(15992);
      ResourceLoader.Companion.setFifthServerHost("203.0.113.2");
      ResourceLoader.Companion.setFifthServerTestHost("203.0.113.3");
      ResourceLoader.Companion.setFifthServerPort(15801);
      ResourceLoader.Companion.setFifthServerTestPort(15992);
   }

   static {
      ServerSetup instance = new ServerSetup();
      INSTANCE = instance;
   }
}
