/*
 * Manual test consumer that connects through TestConnectionFactory, declares a fanout exchange and
 * binds a server-named queue to it. It consumes with manual acknowledgement and holds each message
 * for ten seconds before acking it. A shutdown hook, registered under the connection name, closes
 * the channel and then the connection.
 */
package com.drarenor.dap.nest.infrastructure.middleware.rabbitmq.test.fanout;

import com.drarenor.dap.nest.infrastructure.middleware.rabbitmq.test.TestConnectionFactory;
import com.drarenor.dap.nest.kernel.core.dapper.log.JaLog;
import com.drarenor.dap.nest.kernel.core.util.DwShutdownHookUtil;
import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.BuiltinExchangeType;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.rabbitmq.client.Consumer;
import com.rabbitmq.client.DefaultConsumer;
import com.rabbitmq.client.Envelope;
import lombok.SneakyThrows;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

public class JaRabbitMQConsumerTestFanout {

    @SneakyThrows
    public static void consumer(final String connectionName) {
        ConnectionFactory factory = TestConnectionFactory.get();

        final Connection connection = factory.newConnection(connectionName);
        final Channel channel = connection.createChannel();
        //推荐使用BuiltinExchangeType这个枚举，它带的信息最全，不容易出错。
        channel.exchangeDeclare("exchange_fanout_test", BuiltinExchangeType.FANOUT);//定义exchange，fanout类型表示广播型，即生产者发送的消息会传递给所有的消费者
        //定义广播型队列
        String queueName = channel.queueDeclare().getQueue();//定义队列时不指定队列名称，由系统分配一个名称。
        //结合上面队列名称 定义绑定关系
        JaLog.info("queueName : {}", queueName);
        channel.queueBind(queueName, "exchange_fanout_test", "");//绑定exchange和队列。参数1：队列名称；参数2：交换器名称；后面为routing_key，这个随便填写，但是不能不填，广播型的会忽略这个。
        /*定义消费
         * */
        Consumer consumer = new DefaultConsumer(channel) {
            @Override
            @SneakyThrows
            public void handleDelivery(String consumerTag, Envelope envelope, AMQP.BasicProperties properties, byte[] body) throws IOException {
                JaLog.info("body:{}, consumerTag:{}, envelope:{}, properties:{}", new String(body), consumerTag, envelope, properties);
                JaLog.info("body : {}", new String(body));
                // The sleep runs on the consumer's dispatch thread, so this consumer handles
                // deliveries one at a time, and each stays unacknowledged for those ten seconds.
                Thread.sleep(10000);

                // Passing false acknowledges only this delivery tag, not earlier ones.
                channel.basicAck(envelope.getDeliveryTag(), false);
            }
        };
        // Because autoAck is false, the ack in handleDelivery is the only acknowledgement;
        // unacknowledged messages are requeued by the broker once the channel closes.
        channel.basicConsume(queueName, false, consumer);

        // 资源释放
        DwShutdownHookUtil.add(connectionName, () -> {
            try {
                channel.close();
                connection.close();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (TimeoutException e) {
                e.printStackTrace();
            }
        });
    }

    public static void main(String[] args) {
        consumer("exchange_fanout_test_1");
    }

}
