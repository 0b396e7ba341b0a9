/*
 * Declares the Retrofit endpoints, resolved against ApiConfig.BASE_URL by ApiClient. Student
 * endpoints identify the student the same way: the password travels in the X-Password header,
 * while userName and centerId fill the path. Each such endpoint therefore sits under
 * centers/{centerId}/students/{userName}/.
 */
package com.ixvotix.nukhbet_halab.network;

import com.ixvotix.nukhbet_halab.login.LoginResponse;
import com.ixvotix.nukhbet_halab.features.statistics_feature.StatisticsItem;
import com.ixvotix.nukhbet_halab.model.APKVersion;
import com.ixvotix.nukhbet_halab.model.BEMonth;
import com.ixvotix.nukhbet_halab.model.Exam;
import com.ixvotix.nukhbet_halab.model.Mark;
import com.ixvotix.nukhbet_halab.model.Message;
import com.ixvotix.nukhbet_halab.model.Schedule;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

import java.util.List;

public interface StudentApi {

    /**
     * The app version the server offers; the only call without a student.
     */
    @GET("version")
    Call<APKVersion> getApkVersion();

    @POST("centers/{centerId}/students/{userName}/login")
    Call<LoginResponse> login(@Header("X-Password") String password,
                                   @Path("userName") String userName,
                                   @Path("centerId") int centerId);

    /**
     * monthTicks is a long that fills the last path segment, so each month's statistics has its
     * own URL and cache entry.
     */
    @GET("centers/{centerId}/students/{userName}/stats/{monthTicks}")
    Call<StatisticsItem> getStatistics(@Header("X-Password") String password,
                                        @Path("userName") String userName,
                                        @Path("centerId") int centerId,
                                        @Path("monthTicks") long monthTicks);

    /**
     * The schedule, messages, marks and tests lists share this shape and differ only in the final
     * path segment and element type.
     */
    @GET("centers/{centerId}/students/{userName}/schedule")
    Call<List<Schedule>> getSchedule(@Header("X-Password") String password,
                                  @Path("userName") String userName,
                                  @Path("centerId") int centerId);

    @GET("centers/{centerId}/students/{userName}/months")
    Call<List<BEMonth>> getMonths(@Header("X-Password") String password,
                               @Path("userName") String userName,
                               @Path("centerId") int centerId);

    /**
     * The Message is sent as a JSON body; Call<Void> means no reply body is parsed and only the
     * status matters.
     */
    @POST("centers/{centerId}/students/{userName}/send-message")
    Call<Void> sendMessage(@Header("X-Password") String password,
                                @Path("userName") String userName,
                                @Path("centerId") int centerId,
                                @Body Message message);

    @GET("centers/{centerId}/students/{userName}/messages")
    Call<List<Message>> getMessages(@Header("X-Password") String password,
                                 @Path("userName") String userName,
                                 @Path("centerId") int centerId);

    @GET("centers/{centerId}/students/{userName}/marks")
    Call<List<Mark>> getMarks(@Header("X-Password") String password,
                            @Path("userName") String userName,
                            @Path("centerId") int centerId);


    @GET("centers/{centerId}/students/{userName}/tests")
    Call<List<Exam>> getExams(@Header("X-Password") String password,
                               @Path("userName") String userName,
                               @Path("centerId") int centerId);


}
