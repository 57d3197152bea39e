package app.storage.config;

import android.os.Environment;

/**
 * StorageConfig 설정값을 관리한다.
 *
 */
public class StorageConfig {
    /**
     * 최대 화면(Chart틀) 생성 개수
     */
    public static int maxChartCount = 5;
    /**
     * 최초 진입시 표시되는 메뉴 선택 탭
     */
    public static int initialTabIndex = 3;
    /**
     * 저장공간 키 접두어
     */
    public static String prefix = "quarinex";
    /**
     * 앱 패키지 이름
     */
    public static String appPackage = "com.example.stockapp";
    /**
     * 기본 외부저장공간 루트 디렉토리
     */
    public static String externalStorageDir = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * 기본 외부저장공간 차트폴더 경로 접미어
     */
    public static String chartDirSuffix = "/" + appPackage + "/Chart/";
    /**
     * 기본 외부저장공간 차트폴더 경로
     */
    public static String chartDir =
            Environment.getExternalStorageDirectory().getAbsolutePath() + chartDirSuffix;
    /**
     * 차트 하위폴더 이름 (charttab/)
     */
    public static String chartTabDir = "charttab/";
    /**
     * 차트 하위폴더 이름 (charttr/)
     */
    public static String chartTrDir = "charttr/";
    /**
     * 탭 키워드
     */
    public static String tabKey = "tab";
    /**
     * 저장된 파일 전체 정보 저장공간 키
     */
    public static String savedFileInfoTotalKey = prefix + "_savedfile_info_total";
    /**
     * 저장된 파일 목록 저장공간 키
     */
    public static String savedFileListKey = prefix + "_savedfile_list";
    /**
     * 차트뷰 내부설정 저장공간 키
     */
    public static String innerSettingChartViewKey = prefix + "_innersetting_chartview";
    /**
     * 뷰매니저 내부설정 저장공간 키
     */
    public static String innerSettingViewManagerKey = prefix + "_innersetting_viewmanager";
    /**
     * 차트영역 내부설정 저장공간 키
     */
    public static String innerSettingChartRegionKey = prefix + "_innersetting_chartregion";
    /**
     * 지표 내부설정 저장공간 키
     */
    public static String innerSettingIndicatorKey = prefix + "_innersetting_indicator";
    /**
     * 보조 내부설정 저장공간 키
     */
    public static String innerSettingAssistanceKey = prefix + "_innersetting_assistance";
    /**
     * 정보설정 저장공간 키
     */
    public static String infoSettingKey = prefix + "_infosetting";

    /***********************************************************************************************
     *                                   기본설정(Default Chart Set)
     ***********************************************************************************************/

    /**
     * 기본 차트노드 저장공간 키
     */
    public static String defaultChartNodeKey = prefix + "_default_chartnode";
    /**
     * 기본 전체 차트노드 저장공간 키
     */
    public static String defaultTotalChartNodeKey = prefix + "_default_totalchartnode";
    /**
     * 백업된 기본 전체 차트노드 저장공간 키
     */
    public static String defaultTotalChartNodeBackupKey = prefix + "_default_totalchartnode_backup";
    /**
     * 멀티 차트용 기본설정 데이터 저장공간 키
     */
    public static String defaultMultiChartNodeKey = prefix + "_default_multichartnode";
    /**
     * 비교 차트용 기본설정 데이터 저장공간 키
     */
    public static String defaultCompareChartNodeKey = prefix + "_default_comparechartnode";
    /**
     * 색상테이블 저장공간 키
     */
    public static String colorTableKey = prefix + "_color_table";

    /**
     * 차트 파일 확장자
     */
    public static String fileExtension = tabKey;
    /**
     * 저장목록 파일 접두어 (뒤에 차트 id)
     */
    public static String entryListPrefix = savedFileListKey;
    /**
     * 저장목록 파일 이름들을 적는 키 목록 파일 이름
     */
    public static String keyListName = savedFileInfoTotalKey;
    /**
     * 차트 종류별 레이아웃 파일 접두어 (뒤에 차트 id): 추세(2), 매매(1), 기본(그 외)
     */
    public static String TREND_FILE_PREFIX = prefix + "_chart_trend";
    public static String DEALING_FILE_PREFIX = prefix + "_chart_dealing";
    public static String DEFAULT_FILE_PREFIX = prefix + "_chart_default";

    /**
     * Five seconds, in milliseconds. Unlike the fields above, this is final and inlined at compile
     * time. The keys and chart paths above are built once at class load from prefix and
     * appPackage. Reassigning prefix or appPackage later does not change chartDirSuffix, chartDir
     * or any of the keys.
     */
    public static final int timeoutMillis = 5000;

}
