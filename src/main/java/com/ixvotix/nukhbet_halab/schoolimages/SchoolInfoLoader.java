/*
 * Supplies the about-school screen with fixed data: load builds a list of image ids and an
 * AboutInfo from literal values, then hands the result to the SchoolInfoView given at
 * construction. Nothing is fetched or cached, so each call to load creates new objects and calls
 * showSchoolInfo once, synchronously, on the calling thread.
 */
package com.ixvotix.nukhbet_halab.schoolimages;

import com.ixvotix.nukhbet_halab.R;

import java.util.ArrayList;
import java.util.List;

public class SchoolInfoLoader implements AboutDataLoader{

    /**
     * Receives the loaded data; load calls it without a null check, so a view must be supplied
     * before load runs.
     */
    SchoolInfoView view;

    public SchoolInfoLoader(SchoolInfoView view) {
        this.view = view;

    }

    @Override
    public void load() {
        // The order of these ids is the order in which the image adapters show them, so index 0 is
        // img_school_1.
        List<Integer> schoolImages = new ArrayList<>();
        schoolImages.add(R.drawable.img_school_1);
        schoolImages.add(R.drawable.img_school_2);
        schoolImages.add(R.drawable.img_school_3);


        // Every argument is a literal except the last, which is the image list built above.
        AboutInfo aboutInfo = new AboutInfo("000-0000001","000-0000002","000-0000003","000-0000004",
                "شارع المثال 1","شارع المثال 2",
                0.0,0.0,null,"https://www.facebook.com/exampleschool",
                "تتناغم رؤية ورسالة معاهد المثال للتعليم الخاص مع استراتيجيات عمل أسرة المثال التعليمية في حلب ، ومشروعها التعليمي الثقافي الكبير للوصول إلى تعليم متميز ، وتخريج جيل من الشباب المثقف فكرياً وأخلاقياً ، وخلق بيئة تربوية وصحية ملائمة لمختلف المراحل الدراسية ، وبالتالي الوصول إلى نسيج اجتماعي تربوي متماسك .",
                "يرمز شعار معاهد المثال الخاصة إلى السنة التي بدأنا بها في العام 2013 والتي معها شهدت مدينة حلب انطلاق صرح تعليمي جديد يُخرج نخبةً من الشبان للكليات الطبية والهندسية.\nكما يحتوي شعارنا على كتابٍ أخضر نرى من خلاله المستقبل الذي يتكئ على آفاق بلا حدود، ويعكس الغاية الأسمى لإدارة المثال إضافةً لتصميم البناء المدرسي الخاص بنا ليكون راسخاً في أذهانِ زواره ورواده من مختلف مناطق حلب، أما رسالة الإدارة للتعليم الخاص فهي تمكين مجتمعنا التعليمي في مدينة حلب للنمو بشبابه وشاباته وتحقيق أهداف طموحة بكوادرنا العلمية الداعمة والفعّالة، وقد تم وضع قيمٍ عدة لتطبيقها واعتمادها في المنظومة التعليمية في حلب وأبرزها: \nالإيجابية \nالتعاون \nالتطوير والابتكار \nالتواصل الفعال\n",
                "تؤمن إدارة معاهد المثال بدور التعليم الخاص إلى جانب التعليم الحكومي في نهضة سوية التعليم في مدينة حلب وقد انطلقت معاهد المثال من هذا المنطلق، حيث أنّ هذه الخطوة ستزيد من العمل والتطوير في القطاع التعليمي والتربوي، كما وستسعى لرفع مستوى رفاهية المجتمع الحلبي التعليمي، وتحسّن من جودة ومخرجات التعليم الخاص، علاوةً على تنظيم منهجية عمل متكاملة لكافة معاهد المثال وبمختلف مراحلها.",
                "","","","",schoolImages);
        // Called once per load, after the AboutInfo is fully built.
        view.showSchoolInfo(aboutInfo);



    }
}
