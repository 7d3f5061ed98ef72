#!/usr/bin/env bash
# Local WordPress (Debian packages + MariaDB) with seed content, served on 127.0.0.1:${WP_PORT:-8080}.
set -euo pipefail
PORT=${WP_PORT:-8080}; export PORT; URL=http://127.0.0.1:$PORT
PKGS="wordpress wordpress-theme-twentytwentythree mariadb-server php-mysql php-cli php-gd"
if [ "$(dpkg-query -W -f='${db:Status-Abbrev}\n' $PKGS 2>/dev/null | grep -c '^ii')" != 6 ]; then
  apt-get update -q && DEBIAN_FRONTEND=noninteractive apt-get install -y -q --no-install-recommends $PKGS
fi
mysqladmin ping >/dev/null 2>&1 || service mariadb start
mysql -e "CREATE DATABASE IF NOT EXISTS wordpress; CREATE USER IF NOT EXISTS wp@localhost IDENTIFIED BY 'wp';
  GRANT ALL ON wordpress.* TO wp@localhost;"
cat >/etc/wordpress/config-127.0.0.1.php <<EOF
<?php
define('DB_NAME', 'wordpress'); define('DB_USER', 'wp'); define('DB_PASSWORD', 'wp'); define('DB_HOST', 'localhost');
define('WP_HOME', '$URL'); define('WP_SITEURL', '$URL');
EOF
php -d sendmail_path=/bin/true <<'PHP'
<?php
$_SERVER['HTTP_HOST'] = '127.0.0.1'; define('WP_INSTALLING', true);
require '/usr/share/wordpress/wp-load.php';
foreach (['upgrade', 'file', 'media', 'image'] as $f) require_once ABSPATH . "wp-admin/includes/$f.php";
if (!is_blog_installed()) wp_install('Local Music', 'admin', 'admin@example.com', true, '', 'admin');
wp_installing(false);
update_option('permalink_structure', '/%postname%/'); delete_option('rewrite_rules');
if (get_option('seeded')) exit;
wp_set_current_user(1); wp_delete_post(1, true);
$port = getenv('PORT'); $p = '<p>Plain paragraph of text for %s.</p>';
$cats = ['Audio', 'Video', 'Audio', 'Gospel', 'Audio', 'Amapiano', 'Audio', 'Singeli', 'Audio', 'Gospel', 'Amapiano', 'Singeli'];
for ($i = 1; $i <= 23; $i++) {
  $t = ["Don't Stop", 'Rock & Roll', 'Morning Session', 'Weekend Mix'][$i % 4] . " $i";
  $c = $cats[$i - 1] ?? null;
  $body = sprintf("$p\n$p", $t, "post $i");
  if ($c === 'Video') $body .= "\n<iframe src=\"https://www.youtube.com/embed/abc123\"></iframe>";
  elseif ($c && $i <= 9) $body .= "\n<audio src=\"http://127.0.0.1:$port/wp-content/uploads/track$i.mp3\"></audio>";
  $id = wp_insert_post(['post_title' => $t, 'post_content' => $body, 'post_status' => 'publish',
    'post_date' => gmdate('Y-m-d H:i:s', time() - $i * 130000),
    'post_category' => $c ? [term_exists($c, 'category')['term_id'] ?? wp_insert_term($c, 'category')['term_id']] : []], true);
  if (is_wp_error($id)) { fwrite(STDERR, $id->get_error_message()); exit(1); }
  if ($i <= 2) {
    $im = imagecreatetruecolor(96, 96); imagefill($im, 0, 0, imagecolorallocate($im, 40 + 150 * $i % 255, 90, 160));
    $f = wp_tempnam("cover$i.png"); imagepng($im, $f);
    $a = media_handle_sideload(['name' => "cover$i.png", 'tmp_name' => $f], $id);
    if (is_wp_error($a)) { fwrite(STDERR, $a->get_error_message()); exit(1); }
    set_post_thumbnail($id, $a);
  }
}
update_option('seeded', 1);
PHP
curl -s -o /dev/null -m 5 "$URL/" && exit 0
cat >/tmp/wp-router.php <<'PHP'
<?php
$p = urldecode(parse_url($_SERVER['REQUEST_URI'], PHP_URL_PATH));
if (str_starts_with($p, '/wp-content/uploads/')) {
  $f = '/var/lib/wordpress' . $p;
  if (strpos($p, '..') !== false || !is_file($f)) { http_response_code(404); return true; }
  header('Content-Type: ' . mime_content_type($f)); header('Content-Length: ' . filesize($f)); readfile($f); return true;
}
if ($p !== '/' && file_exists($_SERVER['DOCUMENT_ROOT'] . $p)) return false;
$_SERVER['SCRIPT_NAME'] = '/index.php'; require $_SERVER['DOCUMENT_ROOT'] . '/index.php';
PHP
PHP_CLI_SERVER_WORKERS=4 setsid nohup php -d sendmail_path=/bin/true -S 127.0.0.1:$PORT -t /usr/share/wordpress \
  /tmp/wp-router.php >/tmp/wordpress-$PORT.log 2>&1 </dev/null &
for _ in $(seq 60); do curl -sf -o /dev/null "$URL/wp-json/wp/v2/posts" && exit 0; sleep 0.5; done
tail -20 /tmp/wordpress-$PORT.log; exit 1
